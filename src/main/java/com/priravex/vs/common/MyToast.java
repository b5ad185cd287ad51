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
    public static void showToast(String msg, int lastType) {
        // Needs MyApplication.mContext, which is set in MyApplication.onCreate; lastType is a
        // Toast duration.
        Toast.makeText(MyApplication.mContext, msg, lastType).show();
    }

    public static void showToast(int resId, int lastType) {
        Toast.makeText(MyApplication.mContext, resId, lastType).show();
    }

    public static void showToastShort(String errDesc) {
        showToast(errDesc, Toast.LENGTH_SHORT);
    }

    /**
     * The argument is a string resource id, resolved here.
     */
    public static void showToastShort(int appSdcardSize) {
        showToast(MyApplication.mContext.getString(appSdcardSize), Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String errDesc) {
        showToast(errDesc, Toast.LENGTH_LONG);
    }

    public static void showToastLong(int appSdcardSize) {
        showToast(MyApplication.mContext.getString(appSdcardSize), Toast.LENGTH_LONG);
    }

}
