package com.priravex.vs.login;

import com.priravex.vs.common.BaseUIListener;

/**
 * UI listener notified by LoginManager.onAuthorized after the registered user is saved.
 */
public interface OnLoginedListener extends BaseUIListener {
    public void onLogined();
}
