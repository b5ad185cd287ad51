/*
 * Base activity with a support ActionBar. onCreate fetches the bar, sets the launcher icon and
 * enables the home/up button, and selecting home finishes the activity. It also exposes two static
 * settings read through SPHelper: a Wi-Fi warning flag that defaults to true and a no-pictures
 * flag read with SPHelper's default.
 */
package com.priravex.vs.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.priravex.vs.R;
import com.priravex.vs.ui.BasicFragmentActivity;
import com.priravex.vs.util.MyLog;
import com.priravex.vs.util.SPHelper;

/**
 * 带ActionBar的Activity基类
 */
public abstract class BasicActionBarActivity extends BasicFragmentActivity {
	// 设置项
	private static final String KEY_WARGING_WIFI = "KEY_WARGING_WIFI";
	private static final String KEY_NOT_PIC = "KEY_NOT_PIC";

	public static boolean isWarningInWifi() {
		// A missing key gives true, so the warning stays on until false is saved under this key.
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

		// Fetched after super.onCreate; subclasses can use mActionBar only after calling
		// super.onCreate.
		mActionBar = getSupportActionBar();
		mActionBar.setIcon(R.drawable.ic_launcher_actionbar);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		MyLog.i("onCreate:" + this.getClass().getName());
		mContext = this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home/up ends this activity rather than starting a parent activity.
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
