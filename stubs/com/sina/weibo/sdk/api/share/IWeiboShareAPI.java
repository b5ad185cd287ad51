/* Stand-in for the Weibo SDK's IWeiboShareAPI (not to be had): the app's handle on the Weibo app. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean isWeiboAppInstalled();

	/** True when the installed Weibo app takes SDK shares. */
	boolean isWeiboAppSupportAPI();

	/** The installed Weibo app's API level; -1 when it is not installed. */
	int getWeiboAppSupportAPI();

	/** Hands the request to the Weibo app; false when it can't be started. */
	boolean sendRequest(BaseRequest request);
}
