/*
 * Offers QQ and Weibo buttons that start the matching sign-in. It listens through MyApplication
 * for a successful login, which closes the screen, and for errors, which show a toast with the
 * given string resource. The listeners are registered in onCreate and removed in onDestroy. While
 * it is alive, this screen therefore gets every login and error event sent to those listener
 * types.
 */
package com.priravex.vs.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priravex.vs.R;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.common.MyToast;
import com.priravex.vs.common.OnErrorListener;
import com.priravex.vs.login.OnLoginedListener;
import com.priravex.vs.login.auth.QQAuth;
import com.priravex.vs.login.auth.WBAuth;

/**
 * QQ / Weibo sign-in; closes once LoginManager reports the user as logged in.
 */
public class LoginActivity extends BasicActionBarActivity implements View.OnClickListener,
		OnLoginedListener, OnErrorListener {

	/**
	 * One WBAuth lives as long as the activity, so the result passed on in onActivityResult
	 * reaches the same instance that started the sign-in.
	 */
	private WBAuth mWBAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Removed again in onDestroy.
		MyApplication.getInstance().addUIListener(OnLoginedListener.class, this);
		MyApplication.getInstance().addUIListener(OnErrorListener.class, this);
		mWBAuth = new WBAuth(this);
		findViewById(R.id.btn_qq).setOnClickListener(this);
		findViewById(R.id.btn_weibo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qq:
			// A new QQAuth is made for each tap; no reference to it is kept here.
			new QQAuth(this).auth();
			break;
		case R.id.btn_weibo:
			mWBAuth.auth();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Weibo SSO result only reaches WBAuth through here.
		mWBAuth.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLogined() {
		// The activity finishes on any login reported to the listener, including one that this
		// screen did not start.
		finish();
	}

	@Override
	public void onError(int resourceId) {
		MyToast.showToastShort(resourceId);
	}

	@Override
	protected void onDestroy() {
		// Without these removals, MyApplication would keep a reference to the destroyed activity
		// and could still call finish or show toasts through it.
		MyApplication.getInstance().removeUIListener(OnLoginedListener.class, this);
		MyApplication.getInstance().removeUIListener(OnErrorListener.class, this);
		super.onDestroy();
	}
}
