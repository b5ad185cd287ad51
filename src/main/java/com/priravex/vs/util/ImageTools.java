/*
 * Helpers for camera pictures. They read the EXIF rotation, decode scaled down to fit a bound,
 * rotate by a given angle, save as JPEG and recycle. Each helper is independent, and failures end
 * in 0 or null rather than exceptions.
 */
package com.priravex.vs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.priravex.vs.common.Constants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Decoding, rotating and saving of camera pictures.
 */
public class ImageTools {

	/** The EXIF rotation of the picture: 0, 90, 180 or 270. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are mapped; mirrored or transposed orientations give
			// 0.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) return 90;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
		} catch (Exception e) {
			// A file with unreadable EXIF data is treated as unrotated.
			MyLog.e("ImageTools", "no exif: " + path, e);
		}
		return 0;
	}

	/** Decodes the file scaled down by a power of two until it fits maxW x maxH; null when undecodable. */
	public static Bitmap getBitmap(String path, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first decode reads only the size, so no pixel memory is used yet.
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
		int sample = 1;
		// For example, 4000x3000 with a bound of 1000x1000 tries 1, then 2, then 4. At 4 the width
		// is 1000, which is not greater than 1000, so sample becomes 4. A bound of 0 or less
		// leaves that side unlimited.
		while ((maxW > 0 && opts.outWidth / sample > maxW) || (maxH > 0 && opts.outHeight / sample > maxH)) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** A copy of bitmap rotated by degree; null for null. */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		if (bitmap == null) return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// filter true smooths the rotated pixels. Android may return bitmap itself when nothing
		// changes, as with degree 0, so recycling the input can free the result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Saves bitmap as a JPEG in dir (made if missing); a null name becomes FILE_START_NAME + time +
	 * IMAGE_EXTENSION. Returns the file name only, null on failure.
	 */
	public static String savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
		if (bitmap == null || dir == null) return null;
		// The default name uses the time in milliseconds, so saves made in the same millisecond
		// overwrite each other.
		if (name == null) name = Constants.FILE_START_NAME + System.currentTimeMillis() + Constants.IMAGE_EXTENSION;
		File folder = new File(dir);
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			// The file is written at JPEG quality 90. Only the file name comes back, so callers
			// must join it to dir.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? name : null;
		} catch (Exception e) {
			MyLog.e("ImageTools", "save failed: " + dir + "/" + name, e);
			return null;
		} finally {
			if (out != null) {
				try {
					// Errors on close are ignored; the result is already decided above.
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	public static void recycle(Bitmap bitmap) {
		// The check keeps a second call on the same bitmap from recycling it again.
		if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
	}
}
