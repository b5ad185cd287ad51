/*
 * Base for every API call: a subclass supplies a service name and optional extra params. Then get,
 * post or upload fills the DTO with device and app details and serializes it to JSON. It is sent
 * with a time and an MD5 token to the configured URL. All requests share one static HttpUtils, and
 * the reply goes to the given callback.
 */
package com.priravex.vs.api;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.priravex.vs.common.Constants;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.data.dto.BasicRequestDTO;
import com.priravex.vs.util.AppHelper;
import com.priravex.vs.util.EncryptCoder;
import com.priravex.vs.util.MyLog;
import com.priravex.vs.util.PhoneInfo;

public abstract class DataHandler<T extends BasicRequestDTO> {
    protected Context mContext;
    /**
     * Shared by all handler instances, so every request goes through one client.
     */
    public static final HttpUtils HTTP = new HttpUtils();

    public DataHandler(Context context) {
        mContext = context;
    }

    private void send(RequestCallBack callBack, HttpRequest.HttpMethod method, T t, boolean isUpload) {
        RequestParams params = buildParams();

        if (params == null) {
            params = new RequestParams();
        }

        String data = null;
        try {
            buildRequestDTO(t);
            data = JSON.toJSONString(t);
        } catch (Exception e) {
        }

        // The sent time is the local clock plus the offset kept by MyApplication, and the token
        // covers this same string.
        long time = System.currentTimeMillis();
        String times = String.valueOf(MyApplication.getInstance().getDiffservertime() + time);

        params.addQueryStringParameter("data", data);
        params.addQueryStringParameter("service", getService());
        params.addQueryStringParameter("time", times);
        // The token is the MD5 of data, time and service joined in that order with no separator;
        // changing the order or the parts changes the token.
        params.addQueryStringParameter("token", EncryptCoder.encryptMD5(data + times + getService()));

        MyLog.d("data", data);
        MyLog.d("service", getService());
        MyLog.d("time", times);
        MyLog.d("token", EncryptCoder.encryptMD5(data + times + getService()));

        // upload posts to UPLOAD_URL, so the files added by buildParams go there; get and post use
        // URL.
        HTTP.send(method, isUpload ? Constants.UPLOAD_URL : Constants.URL, params, callBack);
    }

    protected void get(T t, DataCallBack callBack) {
        send(callBack, HttpRequest.HttpMethod.GET, t, false);
    }

    protected void post(T t, DataCallBack callBack) {
        send(callBack, HttpRequest.HttpMethod.POST, t, false);
    }

    protected void upload(T t, DataCallBack callBack) {
        send(callBack, HttpRequest.HttpMethod.POST, t, true);
    }

    protected abstract RequestParams buildParams();

    protected abstract String getService();

    /**
     * Overwrites any device fields the caller set; cityCode and source are always cleared to null.
     */
    private T buildRequestDTO(T requestDTO) {
        requestDTO.setOsversion(Build.VERSION.RELEASE);
        requestDTO.setOs(PhoneInfo.getOSVersion(mContext));
        requestDTO.setWidth(PhoneInfo.getWidth(mContext));
        requestDTO.setHeight(PhoneInfo.getHeight(mContext));
        requestDTO.setVersion(AppHelper.getCurVersionName(mContext));
        requestDTO.setDevice(PhoneInfo.getImei(mContext));// 获取设备唯一标识码
        requestDTO.setCityCode(null);
        requestDTO.setSource(null);
        requestDTO.setVersionCode(AppHelper.getCurVersionCode(mContext));// 获取当前应用的版本号

        return requestDTO;
    }
}
