package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's IUiListener (the SDK is not served; the QQ sharing service is not
 * rebuilt).
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
