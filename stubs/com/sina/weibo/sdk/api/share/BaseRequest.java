/* Stand-in for the Weibo SDK's share BaseRequest (not to be had): a request to the Weibo app. */
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class BaseRequest {
	public String transaction;

	public void toBundle(Bundle bundle) {
		bundle.putString("transaction", transaction);
	}
}
