package com.priravex.vs.widget.photoview.gestures;

import android.view.MotionEvent;

/**
 * A view can implement this interface to be able to detect multiple kind of touch events
 */
public interface GestureDetector {

    /**
     * Set the {@link OnGestureListener} this detector is going to call, when needed
     * 
     * @param listener
     */
    void setOnGestureListener(OnGestureListener listener);

    /**
     * Return true if the detector is in the middle of an scaling operation
     */
    boolean isScaling();

    /**
     * Return true if the event was handled
     */
    boolean onTouchEvent(MotionEvent ev);

}
