/*
 * Static getters for facts about the running device: the Android release as text, the display size
 * in pixels and the ANDROID_ID setting used as the device id. Each call reads the platform again
 * and keeps no state.
 */
package com.priravex.vs.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts sent with every request.
 */
public class PhoneInfo {

	public static String getOSVersion(Context context) {
		return "Android " + Build.VERSION.RELEASE;
	}

	/** Display width in pixels. */
	public static int getWidth(Context context) {
		// Width and height follow the current orientation, so they swap when the screen rotates.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Display height in pixels. */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** A device id: ANDROID_ID, since the IMEI needs a permission apps can't get. */
	public static String getImei(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
