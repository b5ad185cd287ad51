/* Stand-in for the Weibo SDK's WeiboParameters (not to be had): the parameters of an open API call. */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, long value) {
		params.put(key, String.valueOf(value));
	}

	public String get(String key) {
		return params.get(key);
	}
}
