/*
 * Stand-in for Umeng's MobclickAgent (not to be had): instead of sending analytics it logs each
 * session and page with how long it lasted.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final Map<String, Long> starts = new HashMap<String, Long>();

	public static void onResume(Context context) {
		start("session " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		end("session " + context.getClass().getSimpleName());
	}

	public static void onPageStart(String page) {
		start("page " + page);
	}

	public static void onPageEnd(String page) {
		end("page " + page);
	}

	private static synchronized void start(String key) {
		starts.put(key, System.currentTimeMillis());
		Log.d(TAG, key + " start");
	}

	private static synchronized void end(String key) {
		Long start = starts.remove(key);
		Log.d(TAG, key + " end" + (start == null ? "" : ", " + (System.currentTimeMillis() - start) + " ms"));
	}
}
