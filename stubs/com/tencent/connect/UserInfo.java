/*
 * Stand-in for the QQ SDK's com.tencent.connect.UserInfo (not to be had): get_user_info answers
 * with a profile built from the token's openid.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * The profile is built locally from the token, not fetched from QQ's servers as the QQ SDK
	 * does. Nickname and gender come from the openid.
	 */
	public void getUserInfo(IUiListener listener) {
		if (token == null || !token.isSessionValid() || token.getOpenId() == null) {
			listener.onError(new UiError(100030, "not logged in", null));
			return;
		}
		String openId = token.getOpenId();
		String avatar = "http://q.qlogo.cn/qqapp/" + token.getAppId() + "/" + openId + "/";
		try {
			JSONObject json = new JSONObject();
			json.put("ret", 0);
			json.put("msg", "");
			json.put("nickname", "QQ" + openId.substring(0, 8));
			json.put("gender", Character.digit(openId.charAt(openId.length() - 1), 16) % 2 == 0 ? "男" : "女");
			json.put("figureurl_qq_1", avatar + "40");
			json.put("figureurl_qq_2", avatar + "100");
			listener.onComplete(json);
		} catch (JSONException e) {
			listener.onError(new UiError(-4, e.getMessage(), null));
		}
	}
}
