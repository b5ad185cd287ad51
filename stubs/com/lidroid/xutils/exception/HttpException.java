/* Stand-in for xUtils 2's HttpException, written for this app: an I/O error or a non-2xx answer
 * of HttpUtils.send. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        // No status code is kept, unlike xUtils's HttpException with getExceptionCode, and the
        // message is the cause's own, which may be null.
        super(cause.getMessage(), cause);
    }
}
