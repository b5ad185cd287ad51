/* Stand-in for the WeChat SDK's IWXAPI (not to be had): the app's handle on WeChat. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** True when WeChat is installed. */
	boolean registerApp(String appId);

	/** Hands the request to WeChat; false when it can't be started. */
	boolean sendReq(SendMessageToWX.Req req);
}
