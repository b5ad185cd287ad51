/* Stand-in for the Weibo SDK's SendMessageToWeiboRequest (not to be had): shares a WeiboMessage. */
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		message.toBundle(bundle);
	}
}
