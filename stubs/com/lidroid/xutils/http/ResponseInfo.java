/* Stand-in for xUtils 2's ResponseInfo, written for this app: the body of a 2xx answer. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
