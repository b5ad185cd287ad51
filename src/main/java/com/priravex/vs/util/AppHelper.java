/*
 * Gathers unrelated static helpers: text emptiness, the app version, dip to px conversion,
 * activity launch and exit through ActivityHolder, a memory log line, relative Chinese time labels
 * and a vibration pattern. Most are independent. The dialog and exit helpers depend on
 * ActivityHolder's stack being kept up to date.
 */
package com.priravex.vs.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.priravex.vs.common.ActivityHolder;
import com.priravex.vs.common.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small app-wide helpers.
 */
public class AppHelper {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** True for null, blank text and "null" (what DataFormatUtil.formatString gives for a missing value). */
	public static boolean isEmpty(String s) {
		// For example, "  null " trims to "null" and counts as empty, while "nul" does not.
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Any failure, including an unknown package, ends in null, which the version getters
			// turn into "" or 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** The app's versionName, "" when unknown. */
	public static String getCurVersionName(Context context) {
		PackageInfo pi = getPackageInfo(context);
		return pi == null || pi.versionName == null ? "" : pi.versionName;
	}

	/** The app's versionCode, 0 when unknown. */
	@SuppressWarnings("deprecation")
	public static int getCurVersionCode(Context context) {
		PackageInfo pi = getPackageInfo(context);
		return pi == null ? 0 : pi.versionCode;
	}

	public static int dip2px(float dip) {
		float density = MyApplication.mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dip at density
		// 1.5 is 4.5, plus 0.5 gives 5 px.
		return (int) (dip * density + 0.5f);
	}

	/** Starts cls with the bundle (may be null) as extras. */
	public static void gotoActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) intent.putExtras(bundle);
		// A non-activity context has no task to start into. Without FLAG_ACTIVITY_NEW_TASK,
		// startActivity would throw.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void memoryUsageAnalysisReports() {
		Runtime rt = Runtime.getRuntime();
		// Each figure is divided by 1024, so the log shows whole kilobytes, rounded down.
		MyLog.i("memory", "max:" + rt.maxMemory() / 1024 + "KB, total:" + rt.totalMemory() / 1024
				+ "KB, free:" + rt.freeMemory() / 1024 + "KB");
	}

	/** The wait dialog of the current activity (the top of ActivityHolder); null when none is alive. */
	public static Dialog createAppWriteView() {
		Activity activity = ActivityHolder.getCurrentActivity();
		return activity == null ? null : DialogUtil.getLoadDialog(activity);
	}

	/** Finishes every live activity; the process is left to the system. */
	public static void appExit(Context context) {
		// The context is not used. Each activity removes itself from ActivityHolder when it is
		// destroyed.
		ActivityHolder.finishAll();
	}

	/** 刚刚 / N分钟前 / N小时前 / N天前 (under 7 days), older as yyyy-MM-dd. */
	public static String getUpdateTime(long ms) {
		// For example, a ms from 90 minutes ago gives diff / HOUR = 1, so "1小时前". A time in the
		// future makes diff negative, which gives "刚刚".
		long diff = System.currentTimeMillis() - ms;
		if (diff < MINUTE) return "刚刚";
		if (diff < HOUR) return diff / MINUTE + "分钟前";
		if (diff < DAY) return diff / HOUR + "小时前";
		if (diff < 7 * DAY) return diff / DAY + "天前";
		// A new SimpleDateFormat is made on each call, because instances are not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ms));
	}

	/** Wait, vibrate, pause, vibrate (ms). */
	public static long[] getVibratorPattern() {
		// This is the long[] form that Vibrator.vibrate expects: delay, on, off, on.
		return new long[] { 0, 200, 100, 200 };
	}
}
