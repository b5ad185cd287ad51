/*
 * Sizes the view from an image size the caller gives. Once both sides are set and positive, the
 * height becomes the width times the image height over the image width. Otherwise normal ImageView
 * measuring applies.
 */
package com.priravex.vs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fills its width and takes the height the image's aspect asks for.
 */
public class ScaleImageView extends ImageView {

	private int mImageWidth;
	private int mImageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int width) {
		mImageWidth = width;
		requestLayout();
	}

	public void setImageHeight(int height) {
		mImageHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mImageWidth > 0 && mImageHeight > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			if (width == 0) {
				width = getMeasuredWidth();
			}
			// The long product keeps large sizes from overflowing int. For example, width 1080
			// with an 800x600 image gives 1080 * 600 / 800 = 810.
			setMeasuredDimension(width, (int) ((long) width * mImageHeight / mImageWidth));
		}
	}
}
