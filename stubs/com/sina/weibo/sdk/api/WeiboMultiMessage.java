/* Stand-in for the Weibo SDK's WeiboMultiMessage (not to be had): text, picture and web page in one share. */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;

	public void toBundle(Bundle bundle) {
		if (textObject != null) {
			textObject.toBundle(bundle);
		}
		if (imageObject != null) {
			imageObject.toBundle(bundle);
		}
		if (mediaObject != null) {
			mediaObject.toBundle(bundle);
		}
	}
}
