/*
 * Turns height changes of this layout into keyboard events. Each resize after the first layout
 * tells the listener whether the layout got shorter (keyboard shown) or taller (keyboard hidden).
 */
package com.priravex.vs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports the soft keyboard: it shrinks when the keyboard comes up and grows
 * back when it goes.
 */
public class KeyboardLayout extends LinearLayout {

	public interface onSizeChangedListener {
		void onChanged(boolean showKeyboard);
	}

	private onSizeChangedListener mListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(onSizeChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh 0 is the first layout, not a keyboard change.
		if (mListener == null || oldh == 0 || h == oldh) {
			return;
		}
		// For example, a drop from 1800 to 1100 px reports true, and growing back to 1800 reports
		// false.
		mListener.onChanged(h < oldh);
	}
}
