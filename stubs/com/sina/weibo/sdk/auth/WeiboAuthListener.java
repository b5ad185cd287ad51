/* Stand-in for the Weibo SDK's WeiboAuthListener (not to be had): the answer of a Weibo login. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	/** values: uid, access_token, expires_in (seconds), as Strings. */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
