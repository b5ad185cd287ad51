package com.priravex.vs.login;

import com.priravex.vs.common.BaseUIListener;

/**
 * UI listener with a single no-argument callback for a failed login.
 */
public interface OnLoginFailListener extends BaseUIListener {
    public void onLoginFail();
}
