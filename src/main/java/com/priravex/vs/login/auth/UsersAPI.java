/*
 * Requests a Weibo user's profile. The access token is given once to the constructor and added to
 * every show request along with the uid.
 */
package com.priravex.vs.login.auth;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo's users API: the profile of a user, asked for with the login's token.
 */
public class UsersAPI {
	private static final String SHOW_URL = "https://api.weibo.com/2/users/show.json";
	private final Oauth2AccessToken accessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Hands the profile's JSON text to listener.onComplete, or the failure to onWeiboException.
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		// The token is read at each call, so the token passed to the constructor must not be null.
		params.put("access_token", accessToken.getToken());
		params.put("uid", uid);
		// AsyncWeiboRunner runs the GET off the calling thread, and the result arrives only
		// through the listener.
		AsyncWeiboRunner.request(SHOW_URL, params, "GET", listener);
	}
}
