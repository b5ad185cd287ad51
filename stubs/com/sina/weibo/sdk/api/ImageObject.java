/* Stand-in for the Weibo SDK's ImageObject (not to be had): the picture of a Weibo post, as JPEG bytes. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class ImageObject {
	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}

	public void toBundle(Bundle bundle) {
		bundle.putByteArray("imageData", imageData);
	}
}
