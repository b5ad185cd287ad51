/* Stand-in for the WeChat SDK's WXMediaMessage (not to be had): what a WeChat share carries. */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;
}
