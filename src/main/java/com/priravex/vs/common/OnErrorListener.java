/*
 * UI listener called on the main thread with a resource id from MyApplication.onError.
 */
package com.priravex.vs.common;

public interface OnErrorListener extends BaseUIListener {

    void onError(int resourceId);

}
