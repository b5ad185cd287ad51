/*
 * Manager hook called from MyApplication.onLowMemory before the framework's own handling.
 */
package com.priravex.vs.common;

public interface OnLowMemoryListener extends BaseManagerInterface {

    void onLowMemory();
}
