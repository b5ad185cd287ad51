/* Stand-in for xUtils 2's RequestCallBack, written for this app: HttpUtils.send calls these on the
 * main thread. onStopped would follow a cancel, which this stand-in does not offer. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public void onStart() {
    }

    /** While a multipart body is written: bytes of the whole body, bytes written so far. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public void onStopped() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
