/*
 * Stand-in for the QQ SDK's QQAuth (a sign-in service, not rebuilt here): it acts on the session
 * of the Tencent of the same app id.
 */
package com.tencent.connect.auth;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class QQAuth {

	private final QQToken mToken;

	private QQAuth(QQToken token) {
		mToken = token;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(Tencent.createInstance(appId, context).getQQToken());
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public void logout(Context context) {
		mToken.setAccessToken(null, "0");
	}
}
