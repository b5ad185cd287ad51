/*
 * Static helpers that show a toast through the application context, given either text or a string
 * resource id, for a given, short or long duration. The short and long resource-id variants first
 * resolve the id to text, then use the string overload.
 */
package com.priravex.vs.common;

import android.widget.Toast;

/**
 * @ClassName: MyToast
 * @Description: toast
 */
public class MyToast {
    /**
     * toast
     *
     * @param msg
     */
    public static void showToast(String msg, int duration) {
        // Needs MyApplication.mContext, which is set in MyApplication.onCreate.
        Toast.makeText(MyApplication.mContext, msg, duration).show();
    }

    /**
     * Hands the resource id straight to Toast.makeText, unlike the short and long variants below,
     * which resolve it to text first.
     */
    public static void showToast(int resId, int duration) {
        Toast.makeText(MyApplication.mContext, resId, duration).show();
    }

    public static void showToastShort(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(int resId) {
        showToast(MyApplication.mContext.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public static void showToastLong(int resId) {
        showToast(MyApplication.mContext.getString(resId), Toast.LENGTH_LONG);
    }

}
