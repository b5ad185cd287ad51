/* Stand-in for the Weibo SDK's TextObject (not to be had): the text of a Weibo post. */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class TextObject {
	public String text;

	public void toBundle(Bundle bundle) {
		bundle.putString("text", text);
	}
}
