/*
 * Stand-in for the Weibo SDK's SsoHandler (not to be had): with the Weibo app installed it starts
 * its SSO activity (com.sina.weibo/.SSOActivity, extras appKey, redirectUri, scope) for result
 * REQUEST_CODE, whose RESULT_OK extras (uid, access_token, expires_in) authorizeCallBack hands to the
 * listener; without it, the web login of WeiboAuth answers at once.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public static final int REQUEST_CODE = 32973;
	private final Activity activity;
	private final WeiboAuth weiboAuth;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.activity = activity;
		this.weiboAuth = weiboAuth;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent();
		intent.setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
		intent.putExtra("appKey", weiboAuth.getAppKey());
		intent.putExtra("redirectUri", weiboAuth.getRedirectUrl());
		intent.putExtra("scope", weiboAuth.getScope());
		if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
			try {
				activity.startActivityForResult(intent, REQUEST_CODE);
				return;
			} catch (ActivityNotFoundException e) {
				// falls back to the web login
			}
		}
		weiboAuth.authorize(listener);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			listener.onComplete(data.getExtras());
		} else {
			listener.onCancel();
		}
	}
}
