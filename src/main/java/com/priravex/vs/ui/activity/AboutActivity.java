/*
 * Shows the about screen: a white action bar with an up arrow and no home icon, and the installed
 * version name with a "V" prefix. A tap on the update row asks UpdateManager to check for a new
 * app version.
 */
package com.priravex.vs.ui.activity;

import android.content.ClipboardManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.priravex.vs.R;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.util.UpdateManager;

public class AboutActivity extends BasicActionBarActivity implements
		View.OnClickListener {

	private TextView tvAppsa;

	private ClipboardManager cmb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// actionBar 设置白色背景
		ColorDrawable drawable = new ColorDrawable();
		drawable.setColor(getResources().getColor(R.color.white));
		mActionBar.setBackgroundDrawable(drawable);

		// Runs after BasicActionBarActivity.onCreate, so it hides the icon the base class set and
		// keeps the up arrow enabled.
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		// Any failure while reading the package info is only printed, and the version label keeps
		// its text from the layout.
		try {
			PackageManager pm = MyApplication.mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(
					MyApplication.mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				if (pi.versionName != null) {
					((TextView) findViewById(R.id.tv_Version))
							.setText("V" + pi.versionName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.rl_update).setOnClickListener(this);
		cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_update:
			// Only the rl_update row is registered with this listener, so this is the only case
			// handled.
			UpdateManager.getInstance().checkAppUpdate(this, true);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu is created empty.
		return true;
	}
}
