/*
 * BaseUIListener callback with one no-argument method, onUploadStart.
 */
package com.priravex.vs.ui;

import com.priravex.vs.common.BaseUIListener;

public interface OnUploadStartListener extends BaseUIListener {
	public void onUploadStart();
}
