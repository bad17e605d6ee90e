/*
 * Stand-in for the QQ SDK's UserInfo (a sign-in service, not rebuilt here): there is no QQ server,
 * so the profile request fails.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		listener.onError(new UiError("no QQ server in this stand-in"));
	}
}
