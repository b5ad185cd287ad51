/*
 * BaseUIListener callback with one no-argument method, onLogout.
 */
package com.priravex.vs.ui;

import com.priravex.vs.common.BaseUIListener;

public interface OnLogoutListener extends BaseUIListener {
	public void onLogout();
}
