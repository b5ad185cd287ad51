/* Stand-in for the Weibo SDK's WeiboException (not to be had): a failed Weibo login or API call. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
