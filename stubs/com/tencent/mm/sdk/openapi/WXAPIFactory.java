/*
 * Stand-in for the WeChat SDK's WXAPIFactory (not to be had): its IWXAPI hands a request to WeChat
 * (com.tencent.mm) as an ACTION_SEND Intent with extras appid, transaction, scene, title,
 * description, webpageUrl and thumbData.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * The checkSignature argument is ignored here, while the WeChat SDK uses it to check the
	 * installed WeChat's signature before talking to it.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredId = appId;

			@Override
			public boolean registerApp(String id) {
				registeredId = id;
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.setPackage(WECHAT_PACKAGE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("appid", registeredId);
				intent.putExtra("transaction", req.transaction);
				intent.putExtra("scene", req.scene);
				intent.putExtra("title", msg.title);
				intent.putExtra("description", msg.description);
				intent.putExtra("thumbData", msg.thumbData);
				if (msg.mediaObject != null) {
					intent.putExtra("webpageUrl", msg.mediaObject.webpageUrl);
					intent.putExtra(Intent.EXTRA_TEXT, msg.mediaObject.webpageUrl);
				}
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
