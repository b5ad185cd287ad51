/*
 * Manager hook run on the main thread after the load hooks complete successfully.
 */
package com.priravex.vs.common;

public interface OnInitializedListener extends BaseManagerInterface {

    void onInitialized();
}
