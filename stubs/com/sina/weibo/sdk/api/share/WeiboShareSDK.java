/*
 * Stand-in for the Weibo SDK's WeiboShareSDK (not to be had): its IWeiboShareAPI asks the
 * PackageManager about com.sina.weibo (its versionCode is the supported API level) and hands a
 * request to it as an ACTION_SEND Intent whose extras are appKey plus the request's toBundle fields
 * (transaction, text, imageData, identify, title, description, actionUrl, defaultText, thumbData).
 */
package com.sina.weibo.sdk.api.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WeiboShareSDK {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	/** The lowest Weibo app API level that takes SDK shares. */
	public static final int MIN_SUPPORT_API = 10350;

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				// Here registration only reports whether the Weibo app is installed; the SDK's
				// registerApp also registers this app's key with the Weibo client.
				return isWeiboAppInstalled();
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return getWeiboAppSupportAPI() != -1;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return getWeiboAppSupportAPI() >= MIN_SUPPORT_API;
			}

			@Override
			public int getWeiboAppSupportAPI() {
				try {
					return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return -1;
				}
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				Bundle extras = new Bundle();
				request.toBundle(extras);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.setPackage(WEIBO_PACKAGE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(extras);
				intent.putExtra("appKey", appKey);
				intent.putExtra(Intent.EXTRA_TEXT, extras.getString("text", extras.getString("actionUrl")));
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
