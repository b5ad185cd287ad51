/*
 * Crops a bitmap to a circle of the largest size that fits. It draws through a shader, so the
 * source is not changed and is not recycled.
 */
package com.priravex.vs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapHelper {

	/** A circular copy: the circle inscribed in the bitmap's centred square; null for null. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) return null;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int size = Math.min(w, h);
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		// The shift centres the square; for example, a 200x100 bitmap gives a size of 100, shifted
		// by (-50, 0), so the middle 100x100 is kept.
		m.setTranslate(-(w - size) / 2f, -(h - size) / 2f);
		shader.setLocalMatrix(m);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		// Only pixels inside the circle are painted. The corners stay transparent in the ARGB_8888
		// result.
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}
}
