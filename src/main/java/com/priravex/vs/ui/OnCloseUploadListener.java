/*
 * BaseUIListener callback with one no-argument method, onClose.
 */
package com.priravex.vs.ui;

import com.priravex.vs.common.BaseUIListener;

public interface OnCloseUploadListener extends BaseUIListener {
	public void onClose();
}
