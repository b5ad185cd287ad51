/*
 * Signs a user in through the Sina Weibo SDK and passes the resulting profile to LoginManager.
 * auth() clears any earlier token, creates the WeiboAuth and SsoHandler once, and starts
 * authorization. The host activity must forward its onActivityResult here so the handler can
 * finish the flow. A valid token is saved through AccessTokenKeeper and then used to request the
 * user's profile. That profile's JSON fills a UserInfo, which is handed to
 * LoginManager.onAuthorized.
 */
package com.priravex.vs.login.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.priravex.vs.login.LoginManager;
import com.priravex.vs.login.UserInfo;
import com.priravex.vs.util.MyLog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WBAuth {
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "http://www.vsapp.example";
	public static final String SCOPE = "email,direct_messages_read," + "direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
	private Activity activity;
	private WeiboAuth mWeiboAuth;
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	
	public WBAuth(Activity activity) {
		this.activity = activity;
	}
	
	public void auth() {
		// Reset so that a token from an earlier attempt is not carried into this one.
		mAccessToken = null;
		if (mWeiboAuth == null) {
			mWeiboAuth = new WeiboAuth(activity, APP_KEY,
					REDIRECT_URL, SCOPE);
		}
		
		if (mSsoHandler == null) {
			mSsoHandler = new SsoHandler(activity, mWeiboAuth);
		}
		// A new AuthListener is passed on each call; its onComplete sets mAccessToken before
		// getUserInfo() reads it.
		mSsoHandler.authorize(new AuthListener());
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before auth() has run there is no handler, and the result is ignored.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// An invalid session ends the flow quietly: nothing is stored and no profile is
			// requested.
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
				getUserInfo();
			}
		}

		@Override
		public void onCancel() {
			MyLog.i("onCancel");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			MyLog.e("Auth exception : " + e.getMessage());
		}
		
	}
	
	public void getUserInfo() {
		UsersAPI usersAPI = new UsersAPI(mAccessToken);
		// getUserInfo() needs mAccessToken to be set, which onComplete does first. The uid string
		// is parsed to a long for the request.
		usersAPI.show(Long.parseLong(mAccessToken.getUid()), new UserApiListener());
	}
	
	class UserApiListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			JSONObject jsonObject = JSONObject.parseObject(response);
			try {
				UserInfo userInfo = new UserInfo();
				// The id comes from the token's uid, not from the response JSON.
				userInfo.setIdStr(mAccessToken.getUid());
				userInfo.setAvatar(jsonObject.getString("avatar_large"));
				userInfo.setName(jsonObject.getString("name"));
				// name and screen_name are kept separately, as the name and the shown name.
				userInfo.setShowName(jsonObject.getString("screen_name"));
				userInfo.setSource(LoginManager.SOURCE_TYPE_SINA);
				LoginManager.getInstance(activity).onAuthorized(userInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			MyLog.e("UsersAPI exception : " + e.getMessage());
		}
		
	}
}
