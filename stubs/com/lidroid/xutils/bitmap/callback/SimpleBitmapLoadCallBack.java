/* Stand-in for xUtils 2's SimpleBitmapLoadCallBack, written for this app: what BitmapUtils.display
 * does with a load, on the main thread; subclasses override the steps they change. */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class SimpleBitmapLoadCallBack<T extends View> {

    /** Clears an ImageView's old image (a recycled list row) until the new one is in. */
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
        if (container instanceof ImageView) ((ImageView) container).setImageDrawable(null);
    }

    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                BitmapLoadFrom from) {
        setBitmap(container, bitmap);
    }

    public void onLoadFailed(T container, String uri, Drawable drawable) {
        // A null drawable leaves the view unchanged in this stub, while xUtils's version passes it
        // on and clears the image.
        if (drawable == null) return;
        if (container instanceof ImageView) ((ImageView) container).setImageDrawable(drawable);
        else container.setBackground(drawable);
    }

    /** An ImageView's image, any other view's background. */
    public void setBitmap(T container, Bitmap bitmap) {
        if (container instanceof ImageView) ((ImageView) container).setImageBitmap(bitmap);
        else container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
    }
}
