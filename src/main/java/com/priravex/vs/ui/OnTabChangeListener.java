/*
 * BaseUIListener callback that passes the ActionBar.Tab of a tab switch to onChange.
 */
package com.priravex.vs.ui;

import android.support.v7.app.ActionBar;

import com.priravex.vs.common.BaseUIListener;

/**
 * ActionBar Tab切换
 */
public interface OnTabChangeListener extends BaseUIListener {
	public void onChange(ActionBar.Tab tab);

}
