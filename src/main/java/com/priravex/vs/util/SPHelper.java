/*
 * Wraps the app's single private SharedPreferences file, named by Constants.APP_NAME, with static
 * get and put helpers. Every call reopens it through MyApplication.mContext, so that context must
 * be set before the first use.
 */
package com.priravex.vs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.priravex.vs.common.Constants;
import com.priravex.vs.common.MyApplication;

/**
 * The app's one SharedPreferences, opened from MyApplication.mContext.
 */
public class SPHelper {

	public static SharedPreferences getSP() {
		return MyApplication.mContext.getSharedPreferences(Constants.APP_NAME, Context.MODE_PRIVATE);
	}

	/** The stored text, null when absent. */
	public static String getStringValue(String key) {
		return getSP().getString(key, null);
	}

	/** Stores the text synchronously; true when written. */
	public static boolean putStringValue(String key, String value) {
		// commit writes before it returns and reports success. The int and boolean setters use
		// apply instead, which writes in the background and reports nothing.
		return getSP().edit().putString(key, value).commit();
	}

	public static void putIntValue(String key, int value) {
		getSP().edit().putInt(key, value).apply();
	}

	public static boolean getBooleanValue(String key) {
		return getBooleanValue(key, false);
	}

	public static boolean getBooleanValue(String key, boolean defValue) {
		return getSP().getBoolean(key, defValue);
	}

	public static void putBooleanValue(String key, boolean value) {
		getSP().edit().putBoolean(key, value).apply();
	}

	/** Removes the key synchronously; true when written. */
	public static boolean remove(String key) {
		return getSP().edit().remove(key).commit();
	}
}
