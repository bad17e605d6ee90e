/*
 * Stand-in for the QQ SDK's QQToken (a sign-in service, not rebuilt here): the session of one
 * app id.
 */
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {

	private String mAccessToken;
	private long mExpiresAt;

	public void setAccessToken(String token, String expiresIn) {
		mAccessToken = token;
		mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	/** A token is set and has not expired. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpiresAt;
	}
}
