/*
 * Same base as BasicActionBarActivity, except that it requests an overlaid action bar, so content
 * can draw beneath it, and sets no icon. Selecting home finishes the activity. The static settings
 * use the same SPHelper keys, so both classes read the same stored values.
 */
package com.priravex.vs.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.Window;

import com.priravex.vs.ui.BasicFragmentActivity;
import com.priravex.vs.util.MyLog;
import com.priravex.vs.util.SPHelper;

public abstract class BasicActionBarOverlayActivity extends BasicFragmentActivity {

	// 设置项
	private static final String KEY_WARGING_WIFI = "KEY_WARGING_WIFI";
	private static final String KEY_NOT_PIC = "KEY_NOT_PIC";

	public static boolean isWarningInWifi() {
		return SPHelper.getBooleanValue(KEY_WARGING_WIFI, true);
	}

	public static boolean isNotShowPic() {
		return SPHelper.getBooleanValue(KEY_NOT_PIC);
	}

	public ActionBar mActionBar;
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any subclass calls setContentView, or Android throws; subclasses call
		// super.onCreate first, so it does.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		MyLog.i("onCreate:" + this.getClass().getName());
		mContext = this;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
