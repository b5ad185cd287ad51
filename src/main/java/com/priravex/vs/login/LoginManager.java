/*
 * Holds login state for the app: a cached UserInfo, loaded through UserInfo.getUserInfo, whose
 * presence is what isLogined checks. onAuthorized registers a user through
 * RequestRegisterUserHandler, then on the UI thread stores the returned userUUID, saves the user
 * and notifies OnAuthorizedListener managers and then OnLoginedListener UI listeners. logout
 * clears the stored and cached user and notifies OnLogoutListener listeners.
 */
package com.priravex.vs.login;

import android.content.Context;

import com.priravex.vs.R;
import com.priravex.vs.api.DataCallBack;
import com.priravex.vs.api.RequestRegisterUserHandler;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.ui.OnLogoutListener;
import com.priravex.vs.util.DataFormatUtil;

import java.util.Map;
import java.util.UUID;

/**
 * Process-wide singleton that caches the logged-in UserInfo. It keeps the application Context of the
 * first getInstance call.
 */
public class LoginManager
{

    public static String SOURCE_TYPE_TENCENT = "TENCENT";
    public static String SOURCE_TYPE_SINA = "SINA";

    public final static int BIND = 1;
    public final static int BIND_CANCEL = 2;

    /**
     * Created on the first getInstance call; nothing shown here sets it back to null.
     */
    private static LoginManager login;

    public String TAG = this.getClass().getName();

    private Context mContext;

    private LoginManager(Context context) {
        // Keeping the application Context rather than the one passed in stops the singleton from
        // holding on to an Activity.
        this.mContext = context.getApplicationContext();
        if (mUserInfo == null) {
            mUserInfo = UserInfo.getUserInfo();
        }
    }

    /**
     * Synchronized so concurrent first calls create only one instance; later calls ignore their
     * context argument.
     */
    public synchronized static LoginManager getInstance(Context context) {
        if (login == null) {
            login = new LoginManager(context);
        }
        return login;
    }

    public static synchronized void destory() {
    }

    private UserInfo mUserInfo;

    private String createNickname() {
        return UUID.randomUUID().toString();
    }

    public UserInfo getUserInfo() {
        // Retries the stored lookup while the cache is empty, so isLogined returns false only
        // while UserInfo.getUserInfo returns null.
        if (mUserInfo == null) {
            mUserInfo = UserInfo.getUserInfo();
            return mUserInfo;
        }
        return mUserInfo;
    }

    public boolean isLogined() {
        return getUserInfo() != null;
    }

    public boolean saveUserInfo(UserInfo userInfo) {
        // The cache changes only when UserInfo.saveUserInfo reports success, so a failed save
        // leaves the old user in place.
        boolean isSucess = UserInfo.saveUserInfo(userInfo);
        if (isSucess) {
            mUserInfo = userInfo;
        }
        return isSucess;
    }

    public void cleanUserInfo() {
        // Storage is cleared before the cache is dropped, and clearUserInfo gets the cached
        // object, which may be null.
        UserInfo.clearUserInfo(mUserInfo);
        mUserInfo = null;
    }

    public void onAuthorized(final UserInfo userInfo) {
        // Returns at once; the result arrives through the DataCallBack, whose fail path reports
        // R.string.login_error through MyApplication.onError.
        RequestRegisterUserHandler savedataAPI = new RequestRegisterUserHandler(mContext);
        savedataAPI.submit(userInfo, new DataCallBack<Map>() {
            @Override
            protected void fail(String errCode, String errMsg) {
                MyApplication.getInstance().onError(R.string.login_error);
            }

            @Override
            protected void assembly(Map dataMap) {
                // Read before moving to the UI thread; this userUUID overwrites any uuid the user
                // object already had.
                final String uuid = DataFormatUtil.formatString(dataMap.get("userUUID"));
                MyApplication.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null user or one without a name is dropped silently: nothing is saved
                        // and no listener runs.
                        if (userInfo != null && userInfo.getName() != null) {
                            userInfo.setUuid(uuid);
                            // The listeners below run whether or not this save succeeds.
                            saveUserInfo(userInfo);
                            // Managers are told about the user first, and only then do UI
                            // listeners get onLogined.
                            for (OnAuthorizedListener listener : MyApplication.getInstance().getManagers(OnAuthorizedListener.class)) {
                                listener.onAuthorized(userInfo);
                            }
                            for (OnLoginedListener listener : MyApplication.getInstance().getUIListeners(OnLoginedListener.class)) {
                                listener.onLogined();
                            }
                        }
                    }
                });
            }
        });
    }


    public synchronized void logout() {

        // The cache is cleared before OnLogoutListener listeners run, so they already see
        // isLogined return false.
        cleanUserInfo();
        for (OnLogoutListener listener : MyApplication.getInstance().getUIListeners(OnLogoutListener.class)) {
            listener.onLogout();
        }
    }
}
