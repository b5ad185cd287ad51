/*
 * Logging facade whose level methods are empty, so nothing is logged except through the
 * three-argument e that takes a Throwable.
 */
package com.priravex.vs.util;

import android.util.Log;

import com.priravex.vs.common.Constants;

public final class MyLog {

	/**
	 * priority is VERBOSE.
	 * 
	 */
	public static void v(String tag, String msg) {
	}

	public static void v(String msg) {
		v(Constants.DEFAULT_LOG_TAG, msg);
	}

	/**
	 * priority is INFO.
	 */
	public static void i(String tag, String msg) {
	}

	public static void i(String msg) {
		i(Constants.DEFAULT_LOG_TAG, msg);
	}

	/**
	 * priority is DEBUG.
	 */
	public static void d(String tag, String msg) {
	}

	public static void d(String msg) {
		d(Constants.DEFAULT_LOG_TAG, msg);
	}

	/**
	 * priority is WARN.
	 */
	public static void w(String tag, String msg) {
	}

	public static void w(String msg) {
		w(Constants.DEFAULT_LOG_TAG, msg);
	}

	/**
	 * priority is ERROR.
	 */
	public static void e(String tag, String msg) {
	}
	
	public static void e(String tag, String msg,String code )
	{
		// Appends the code, for example ",code:42", then forwards to the empty two-argument e.
		e(tag, msg+",code:"+code);
	}

	public static void e(String msg) {
		e(Constants.DEFAULT_LOG_TAG, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		// Logs only when tag, message and throwable are all non-null; otherwise the call is
		// silently dropped.
		if (tag != null && msg != null && tr!=null) {
			Log.e(tag, msg, tr);
		}
	}

}
