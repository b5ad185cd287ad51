/* Stand-in for the QQ SDK's QQToken (not to be had): the app id and the session a QQ login gave. */
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	private String openId;
	private String accessToken;
	private long expireTimeMillis;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expireTimeMillis;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** expiresIn in seconds from now, as the login answer gives it. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expireTimeMillis = accessToken == null ? 0
				: System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}
}
