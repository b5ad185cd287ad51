/*
 * Blurs a bitmap with a box filter of width 2·radius+1. The first pass sums along rows and the
 * second along columns. Each pass keeps a running total per channel, so the cost per pixel does
 * not depend on the radius. Pixels outside the image take the value of the nearest edge pixel.
 */
package com.priravex.vs.util;

import android.graphics.Bitmap;

/**
 * A box blur (a horizontal then a vertical pass of running sums) over the bitmap's pixels.
 */
public class FastBlur {

	/** Blurs a copy, or the bitmap itself when canReuseInBitmap and it is mutable; null for null. */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (sentBitmap == null) return null;
		// The copy is a mutable ARGB_8888 bitmap. The caller's bitmap is changed only if it is
		// mutable and reuse was allowed.
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// A radius below 1 returns the unblurred copy, or the original if reuse was allowed. A
		// failed copy returns null.
		if (radius < 1 || bitmap == null) return bitmap;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// The row pass: each of the h lines has w pixels, one apart, and lines are w apart.
		pass(pix, tmp, w, h, radius, 1, w);
		// The column pass reads tmp back into pix: each of the w lines has h pixels, w apart.
		// Pixel (x, y) is always at y*w + x.
		pass(tmp, pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Blurs `lines` lines of `len` pixels; pixel i of line l is at l * lineStride + i * step. */
	private static void pass(int[] in, int[] out, int len, int lines, int r, int step, int lineStride) {
		// The division uses the full window size, including the repeated edge pixels, so
		// brightness is kept near the borders.
		int div = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStride;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int k = -r; k <= r; k++) {
				// The index is clamped to the line; for example, with r = 1 the first window is
				// in[0], in[0], in[1].
				int p = in[base + Math.min(Math.max(k, 0), len - 1) * step];
				// Alpha uses >>> so that the top byte is read without its sign.
				sa += p >>> 24; sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// The average is written before the window moves: the next pixel is added and the
				// one leaving is subtracted.
				out[base + i * step] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
				int add = in[base + Math.min(i + r + 1, len - 1) * step];
				int sub = in[base + Math.max(i - r, 0) * step];
				sa += (add >>> 24) - (sub >>> 24);
				sr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
				sg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
				sb += (add & 0xff) - (sub & 0xff);
			}
		}
	}
}
