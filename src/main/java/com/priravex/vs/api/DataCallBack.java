/*
 * Turns an HTTP string callback into a two-way result by parsing each JSON reply into a map. Only
 * a code equal to SUCCESS leads to assembly with the body. Every other code, a parse error or a
 * transport failure leads to fail. The constants name the values the code field may hold.
 */
package com.priravex.vs.api;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Map;

public abstract class DataCallBack<T> extends RequestCallBack<String> {

    public static final int SUCCESS = 100;// 成功才执行assembly(T data)，其他情况都执行fail(String code,String message)
    public static final int UNKNOWN = 101;// 未知错误或服务器异常
    public static final int NOT_LOGIN = 102;// 需要登录
    public static final int TOKEN_FAIL = 103;// 验证失败
    public static final int URL_TIME_OUT = 104;// 访问URL超时
    public static final int NO_DATA = 105;// 无相关数据
    public static final int USER_INFO_FAIL = 106;// 用户ID验证失败
    public static final int INVALID = 107;// 登录失效
    public static final int INVALID_BIND = 108;// 其他设备已经登录账号
    public static final int SERVICE_NOT_FOUND = 500;// 服务器没找到对应的访问接口

    protected abstract void assembly(T t);

    protected abstract void fail(String code, String message);

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {

        try {
            Map map = JSON.parseObject(responseInfo.result, Map.class);
            String code = String.valueOf(map.get("code"));
            String message = String.valueOf(map.get("message"));

            // Comparing as strings lets a numeric 100 or the string "100" both match; a missing
            // code becomes "null" and goes to fail.
            if (("" + SUCCESS).equals(code)) {
                assembly((T) map.get("body"));
            } else {
                fail(code, message);
            }
        } catch (Exception e) {
            // Also catches exceptions thrown inside assembly, so a subclass error there ends in
            // fail with "101".
            fail("" + UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        fail("" + UNKNOWN, msg);
    }
}
