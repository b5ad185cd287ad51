/*
 * BaseUIListener callback with one no-argument method, onLoad.
 */
package com.priravex.vs.ui;

import com.priravex.vs.common.BaseUIListener;

public interface OnLoadListener extends BaseUIListener {
	public void onLoad();
}
