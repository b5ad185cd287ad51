/*
 * Background unload hook, found by instanceof because it is not a BaseManagerInterface.
 */
package com.priravex.vs.common;

public interface OnUnloadListener {

    void onUnload();
}
