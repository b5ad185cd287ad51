/* Stand-in for the WeChat SDK's SendMessageToWX (not to be had): a share request and its scenes. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		/** To a friend's chat. */
		public static final int WXSceneSession = 0;
		/** To the moments (朋友圈). */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
