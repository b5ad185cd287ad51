/* Stand-in for the Weibo SDK's WebpageObject (not to be had): a web page shared on Weibo. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WebpageObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
	public byte[] thumbData;

	public void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}

	public void toBundle(Bundle bundle) {
		bundle.putString("identify", identify);
		bundle.putString("title", title);
		bundle.putString("description", description);
		bundle.putString("actionUrl", actionUrl);
		bundle.putString("defaultText", defaultText);
		bundle.putByteArray("thumbData", thumbData);
	}
}
