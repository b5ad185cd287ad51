/*
 * Signs a user in through the Tencent QQ SDK and passes the resulting profile to LoginManager.
 * auth() creates the Tencent instance on first use and starts login. A completed login triggers a
 * second request for the user's profile. That profile's JSON is copied into a UserInfo and handed
 * to LoginManager.onAuthorized. logout() reuses the same instance, or creates it if auth() never
 * ran.
 */
package com.priravex.vs.login.auth;

import android.app.Activity;
import android.text.Html;

import com.priravex.vs.login.LoginManager;
import com.priravex.vs.login.UserInfo;
import com.priravex.vs.util.DataFormatUtil;
import com.priravex.vs.util.MyLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuth {
	public static String mAppid = "YOUR_QQ_APP_ID";
	public Tencent mTencent;
	private com.tencent.connect.UserInfo mInfo;
	private Activity activity;
	
	public QQAuth(Activity activity) {
		this.activity = activity;
	}

	public void auth() {
		// Created once per QQAuth and then reused, so auth() and logout() act on the same Tencent
		// session.
		if (mTencent == null)
		{
			mTencent = Tencent.createInstance(mAppid, activity);
		}
		mTencent.login(activity, "all", authListener);
	}

	IUiListener authListener = new IUiListener() {
		@Override
		public void onCancel() {
			MyLog.e("", "");
		}

		@Override
		public void onComplete(Object obj) {
			// The login result object is not read; the profile request relies on the token now
			// held by mTencent.
			getUserInfo();
		}

		@Override
		public void onError(UiError error) {
			MyLog.e("", "");
		}
	};

	private void getUserInfo() {
		// The profile request is built from the token that the completed login left in mTencent.
		mInfo = new com.tencent.connect.UserInfo(activity,
				mTencent.getQQToken());
		mInfo.getUserInfo(userInfoListener);
	}

	IUiListener userInfoListener = new IUiListener() {
		@Override
		public void onCancel() {
			MyLog.i("");
		}

		@Override
		public void onComplete(Object o) {
			JSONObject response = (JSONObject) o;
			try {
				// The nickname is passed through Html.fromHtml and then
				// DataFormatUtil.formatString. Any missing key makes getString throw
				// JSONException, which is only printed, so onAuthorized is not called.
				String nickname = DataFormatUtil.formatString(Html
						.fromHtml(response.getString("nickname")));
				UserInfo userInfo = new UserInfo();
				// The id is the SDK's openid, not a field of the profile JSON.
				userInfo.setIdStr(mTencent.getOpenId());
				userInfo.setAvatar(response.getString("figureurl_qq_2"));
				userInfo.setGender(response.getString("gender"));
				userInfo.setName(nickname);
				userInfo.setShowName(nickname);
				userInfo.setSource(LoginManager.SOURCE_TYPE_TENCENT);
				userInfo.setDescription(response.getString("msg"));
				LoginManager.getInstance(activity).onAuthorized(userInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError error) {
			MyLog.i("");
		}
	};
	
	public void logout() {
		if (mTencent == null)
		{
			mTencent = Tencent.createInstance(mAppid, activity);
		}
		mTencent.logout(activity);
	}
}
