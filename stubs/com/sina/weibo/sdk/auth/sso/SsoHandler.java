/*
 * Stand-in for the old Weibo SDK's SsoHandler (a sign-in service, not rebuilt here). authorize
 * starts the Weibo app's SSO screen for a result; authorizeCallBack takes that result.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Reports a `WeiboException` at once when no activity resolves the SSO intent, where the real SDK
 * falls back to a web sign-in dialog.
 */
public class SsoHandler {

	private static final int REQUEST_CODE_SSO = 0x5e1b;
	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	private static final String WEIBO_SSO_ACTIVITY = "com.sina.weibo.SSOActivity";
	private final Activity mActivity;
	private final AuthInfo mAuthInfo;
	private WeiboAuthListener mListener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mActivity = activity;
		mAuthInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		mListener = listener;
		Intent intent = new Intent().setClassName(WEIBO_PACKAGE, WEIBO_SSO_ACTIVITY)
				.putExtra("appKey", mAuthInfo.appKey)
				.putExtra("redirectUri", mAuthInfo.redirectUrl)
				.putExtra("scope", mAuthInfo.scope);
		if (mActivity.getPackageManager().resolveActivity(intent, 0) == null) {
			listener.onWeiboException(new WeiboException("the Weibo app is not installed"));
			return;
		}
		mActivity.startActivityForResult(intent, REQUEST_CODE_SSO);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO || mListener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			mListener.onComplete(data.getExtras());
		} else if (resultCode == Activity.RESULT_CANCELED) {
			mListener.onCancel();
		} else {
			mListener.onWeiboException(new WeiboException("SSO result " + resultCode));
		}
	}
}
