/*
 * BaseUIListener callback with one no-argument method, onLoaded.
 */
package com.priravex.vs.ui;

import com.priravex.vs.common.BaseUIListener;

public interface OnLoadedListener extends BaseUIListener {
	public void onLoaded();
}
