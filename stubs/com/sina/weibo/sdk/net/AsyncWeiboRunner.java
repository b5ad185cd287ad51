/*
 * Stand-in for the Weibo SDK's AsyncWeiboRunner (not to be had): runs a Weibo open API call. Only
 * users/show is served: it answers, on the calling thread, with a profile built from the uid asked
 * for (id, idstr, screen_name, name, profile_image_url, avatar_large, description, gender), and
 * needs an access_token.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {
	/**
	 * httpMethod is ignored here, and no network call is made; the SDK's runner sends the call to
	 * the Weibo open API with that method.
	 */
	public static void request(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		try {
			listener.onComplete(answer(url, params));
		} catch (WeiboException e) {
			listener.onWeiboException(e);
		}
	}

	private static String answer(String url, WeiboParameters params) {
		if (!url.endsWith("/users/show.json")) {
			throw new WeiboException("unsupported API: " + url);
		}
		String token = params.get("access_token");
		if (token == null || token.length() == 0) {
			throw new WeiboException("21301: auth failed, no access_token");
		}
		long uid;
		try {
			uid = Long.parseLong(params.get("uid"));
		} catch (NumberFormatException e) {
			throw new WeiboException("10017: bad uid " + params.get("uid"));
		}
		try {
			JSONObject user = new JSONObject();
			user.put("id", uid);
			user.put("idstr", String.valueOf(uid));
			user.put("screen_name", "微博用户" + uid);
			user.put("name", "微博用户" + uid);
			user.put("profile_image_url", "http://tp1.sinaimg.cn/" + uid + "/50/0/1");
			user.put("avatar_large", "http://tp1.sinaimg.cn/" + uid + "/180/0/1");
			user.put("description", "");
			user.put("gender", uid % 2 == 0 ? "m" : "f");
			return user.toString();
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
	}
}
