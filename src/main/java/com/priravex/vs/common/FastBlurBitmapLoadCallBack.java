/*
 * Bitmap-loading callback that shows a blurred copy of each loaded image in its ImageView. On
 * completion the bitmap is drawn at one third size into a new ARGB_8888 bitmap, blurred with
 * FastBlur at radius 5, and that result is displayed instead of the original. A failed load goes
 * straight to the parent's handling.
 */
package com.priravex.vs.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.priravex.vs.util.FastBlur;
import com.priravex.vs.util.MyLog;

public class FastBlurBitmapLoadCallBack extends SimpleBitmapLoadCallBack<ImageView> {

	private static final String TAG = "FastBlurBitmapLoadCallBack";

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		this.setBitmap(container, blur(bitmap, container));
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		super.onLoadFailed(container, uri, drawable);
	}

	private Bitmap blur(Bitmap bkg, View view) {
		long startMs = System.currentTimeMillis();
		// Shrinking by 3 before blurring means fewer pixels to blur and a wider apparent blur once
		// the result is stretched back over the view; for example, a 900x600 source gives a
		// 300x200 overlay.
		float scaleFactor = 3;
		float radius = 5;
		// The measured view size is only logged; it does not affect the output size.
		MyLog.i(TAG, "container Width:" + view.getMeasuredWidth() + ",container Height:" + view.getMeasuredHeight());
		// The int casts truncate, so a 1000-pixel width gives a 333-pixel overlay.
		Bitmap overlay = Bitmap.createBitmap((int) (bkg.getWidth() / scaleFactor), (int) (bkg.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(overlay);
		// Shrink, so the whole source is drawn scaled into the overlay.
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the pixels produced by the downscaled draw.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		// Logs the total time spent scaling and blurring.
		MyLog.d(TAG, "blur :" + (System.currentTimeMillis() - startMs) + "ms");
		return overlay;
	}

}
