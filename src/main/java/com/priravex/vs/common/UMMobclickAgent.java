/*
 * Forwards activity session events and named page events, unchanged, to Umeng's MobclickAgent.
 * Callers depend only on this class. onResume and onPause bracket an activity; onPageStart and
 * onPageEnd bracket a page name.
 */
package com.priravex.vs.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's one entry to Umeng analytics: activity sessions and fragment pages.
 */
public class UMMobclickAgent {

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }
}
