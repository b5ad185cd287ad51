/*
 * BaseUIListener callback that passes an error message string to onError.
 */
package com.priravex.vs.ui;

import com.priravex.vs.common.BaseUIListener;

public interface OnErrorListener extends BaseUIListener {
	public void onError(String errorMessage);
}
