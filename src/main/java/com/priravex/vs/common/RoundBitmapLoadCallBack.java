/*
 * Loading callback that displays each loaded bitmap after converting it with
 * BitmapHelper.toRoundBitmap.
 */
package com.priravex.vs.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.priravex.vs.util.BitmapHelper;

public class RoundBitmapLoadCallBack extends SimpleBitmapLoadCallBack<ImageView> {


    @Override
    public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
        setBitmap(imageView, BitmapHelper.toRoundBitmap(bitmap));
    }

    /**
     * Overridden with an empty body, so the parent's load-start handling is skipped.
     */
    @Override
    public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {

    }
}
