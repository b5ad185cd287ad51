/*
 * Manager hook that MyApplication.onClose calls in registration order, before the closed flag is
 * set.
 */
package com.priravex.vs.common;

public interface OnCloseListener extends BaseManagerInterface {

    void onClose();
}
