/*
 * Tracks which fights were praised, using shared preferences, and reports each praise to the
 * server. check returns true while no "praise_"+fightUUID key exists. praise writes that key
 * before submitting the request, so a fight counts as praised locally even if the request then
 * fails.
 */
package com.priravex.vs.common;

import android.content.Context;

import com.priravex.vs.api.DataCallBack;
import com.priravex.vs.api.RequestPraiseNumHandler;
import com.priravex.vs.util.MyLog;
import com.priravex.vs.util.SPHelper;

import java.util.Map;

public class PraiseHelper {

    private static final String KEY = "praise_";
    private static final String TAG = "PraiseHelper";

    public static boolean check(String fightUUID){
        return !SPHelper.getSP().contains(KEY+fightUUID);
    }

    public static void praise(String fightUUID,String topicUUID,Context context){
        // The stored value of 1 does not matter; check only tests whether the key is present.
        SPHelper.putIntValue(KEY+fightUUID,1);
        RequestPraiseNumHandler requestPraiseNumHandler = new RequestPraiseNumHandler(context);
        requestPraiseNumHandler.submit(fightUUID,topicUUID,new DataCallBack<Map>() {
            @Override
            protected void fail(String err_no, String err_desc) {
                MyLog.e(TAG,err_desc,err_no);
            }
            @Override
            protected void assembly(Map dataObj) {
                MyLog.d("");
            }
        });
    }
}
