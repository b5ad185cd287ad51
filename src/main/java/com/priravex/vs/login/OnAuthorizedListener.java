package com.priravex.vs.login;

import com.priravex.vs.common.BaseManagerInterface;

/**
 * Manager callback that receives the UserInfo after LoginManager.onAuthorized has saved it.
 */
public interface OnAuthorizedListener extends BaseManagerInterface {
    public void onAuthorized(UserInfo userInfo);
}
