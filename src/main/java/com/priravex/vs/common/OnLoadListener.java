/*
 * Manager hook run once on MyApplication's background thread when the service starts.
 */
package com.priravex.vs.common;

public interface OnLoadListener extends BaseManagerInterface {

    void onLoad();

}
