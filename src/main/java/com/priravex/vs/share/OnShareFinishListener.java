/*
 * Callback for a share outcome: completed, failed or cancelled.
 */
package com.priravex.vs.share;

public interface OnShareFinishListener {
	void onComplete();
	void onError();
	void onCancel();
}
