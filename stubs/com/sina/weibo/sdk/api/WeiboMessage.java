/* Stand-in for the Weibo SDK's WeiboMessage (not to be had): a one-object Weibo share. */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMessage {
	public WebpageObject mediaObject;

	public void toBundle(Bundle bundle) {
		if (mediaObject != null) {
			mediaObject.toBundle(bundle);
		}
	}
}
