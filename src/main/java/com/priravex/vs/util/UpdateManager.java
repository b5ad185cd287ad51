/*
 * Asks the server for the newest release through UpdateVersionHandler and compares its versionCode
 * with the installed one. A newer release is offered in a dialog; otherwise, when asked, the user
 * is told there is nothing new. Failures are logged and, with showResult, toasted. The shared
 * instance holds no state.
 */
package com.priravex.vs.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.priravex.vs.api.DataCallBack;
import com.priravex.vs.api.UpdateVersionHandler;
import com.priravex.vs.common.MyToast;

import java.util.Map;

/**
 * Asks the server for the newest release and offers its download when it is newer than this app.
 */
public class UpdateManager {

	private static final UpdateManager INSTANCE = new UpdateManager();

	private UpdateManager() {
	}

	public static UpdateManager getInstance() {
		return INSTANCE;
	}

	/** context must be an Activity (the offer is an AlertDialog); showResult toasts "newest" and failures. */
	public void checkAppUpdate(final Context context, final boolean showResult) {
		new UpdateVersionHandler(context).load(new DataCallBack<Map>() {
			@Override
			protected void assembly(Map body) {
				if (body == null) {
					fail("" + UNKNOWN, "no body");
					return;
				}
				int versionCode = DataFormatUtil.formatInt(body.get("versionCode"));
				String url = DataFormatUtil.formatString(body.get("url"));
				// A higher code together with a non-empty url offers the update. For example,
				// server 2 over installed 1 shows the dialog. Equal codes, or an empty url, only
				// toast, and only when showResult is true.
				if (versionCode > AppHelper.getCurVersionCode(context) && !AppHelper.isEmpty(url)) {
					showUpdateDialog(context, DataFormatUtil.formatString(body.get("version")), url);
				} else if (showResult) {
					MyToast.showToastShort("当前已是最新版本");
				}
			}

			@Override
			protected void fail(String code, String message) {
				MyLog.e("UpdateManager", message, code);
				if (showResult) MyToast.showToastShort("检查更新失败");
			}
		});
	}

	private void showUpdateDialog(final Context context, String version, final String url) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("新版本 " + version + " 可以下载，是否现在下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The url goes to whatever app handles ACTION_VIEW for it. When none can,
						// startActivity throws and the user gets a toast instead of a crash.
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (Exception e) {
							MyToast.showToastShort("无法打开下载地址");
						}
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
