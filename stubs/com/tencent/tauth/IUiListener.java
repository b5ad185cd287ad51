/* Stand-in for the QQ SDK's IUiListener (not to be had): the answer of a QQ login, profile or share call. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
