/*
 * Loading callback for ScaleImageView that passes the loaded bitmap's pixel width and height to
 * the view before displaying it.
 */
package com.priravex.vs.common;

import android.graphics.Bitmap;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.priravex.vs.widget.ScaleImageView;

public class ScaleBitmapLoadCallBack extends SimpleBitmapLoadCallBack<ScaleImageView>{

    /**
     * Overridden with an empty body, so the parent's load-start handling is skipped.
     */
    @Override
    public void onLoadStarted(ScaleImageView container, String uri, BitmapDisplayConfig config) {

    }

    @Override
    public void onLoadCompleted(ScaleImageView scaleImageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
        // The sizes are set before setBitmap, so the view already has the image dimensions when
        // the bitmap arrives.
        scaleImageView.setImageWidth(bitmap.getWidth());
        scaleImageView.setImageHeight(bitmap.getHeight());
        setBitmap(scaleImageView,bitmap);
    }
}
