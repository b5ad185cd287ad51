/*
 * Stand-in for the QQ SDK's Tencent (not to be had): login completes at once for this device's
 * account (the openid is derived from the app id and ANDROID_ID); shares are handed to the QQ app
 * (com.tencent.mobileqq) as an ACTION_SEND Intent carrying the share's Bundle as extras plus
 * "appid" and "target" ("qq" or "qzone").
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Answers the listener with the login's openid, access_token and expires_in. */
	public int login(Activity activity, String scope, IUiListener listener) {
		// Login finishes synchronously, with no QQ app or authorization screen. In the QQ SDK the
		// result arrives later, through the activity result.
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		String openId = hex(UUID.nameUUIDFromBytes((token.getAppId() + "/" + device).getBytes()));
		try {
			JSONObject json = new JSONObject();
			json.put("ret", 0);
			json.put("openid", openId);
			json.put("access_token", hex(UUID.randomUUID()));
			json.put("expires_in", "7776000");
			token.setOpenId(openId);
			token.setAccessToken(json.getString("access_token"), json.getString("expires_in"));
			listener.onComplete(json);
		} catch (JSONException e) {
			listener.onError(new UiError(-4, e.getMessage(), null));
		}
		return 0;
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null, null);
	}

	public QQToken getQQToken() {
		return token;
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, "qq", listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, "qzone", listener);
	}

	private void share(Activity activity, Bundle params, String target, IUiListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(QQ_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(params);
		intent.putExtra("appid", token.getAppId());
		intent.putExtra("target", target);
		intent.putExtra(Intent.EXTRA_TEXT, params.getString("targetUrl"));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			listener.onError(new UiError(-6, "QQ is not installed", e.getMessage()));
			return;
		}
		// Success is reported as soon as QQ is launched, whether or not the user shares. The QQ
		// SDK reports the outcome later, through the activity result.
		try {
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, e.getMessage(), null));
		}
	}

	private static String hex(UUID uuid) {
		return uuid.toString().replace("-", "").toUpperCase();
	}
}
