/*
 * Stand-in for the Weibo SDK's WeiboAuth (not to be had): the web login, which here approves at
 * once for this device's account (the uid is derived from the app key and ANDROID_ID).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import java.util.UUID;

public class WeiboAuth {
	private final Context context;
	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getScope() {
		return scope;
	}

	/** Answers the listener with uid, access_token and expires_in. */
	public void authorize(WeiboAuthListener listener) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		long bits = UUID.nameUUIDFromBytes((appKey + "/" + device).getBytes()).getMostSignificantBits();
		Bundle values = new Bundle();
		values.putString("uid", String.valueOf(1000000000L + (bits & Long.MAX_VALUE) % 9000000000L));
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "157679999");
		listener.onComplete(values);
	}
}
