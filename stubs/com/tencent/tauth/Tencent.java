/*
 * Stand-in for the QQ SDK's Tencent (a sign-in service, not rebuilt here). login shows a dialog in
 * place of QQ's authorise screen: accepted, it answers with fresh random openid, access_token and
 * pay_token; refused or cancelled, onCancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.connect.auth.QQToken;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one instance per app id in a static map, which lets `QQAuth` share its `QQToken`. An
 * accepted login only passes the values to the listener and does not store them in that token, so
 * `isSessionValid` stays false until `setAccessToken` is called.
 */
public class Tencent {

	private static final Map<String, Tencent> INSTANCES = new HashMap<String, Tencent>();
	private static final String EXPIRES_IN = "7776000";
	private final String mAppId;
	private final QQToken mToken = new QQToken();

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = INSTANCES.get(appId);
		if (tencent == null) {
			tencent = new Tencent(appId);
			INSTANCES.put(appId, tencent);
		}
		return tencent;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		new AlertDialog.Builder(activity)
				.setTitle("QQ")
				.setMessage("Sign in to app " + mAppId + " with QQ (" + scope + ")?")
				.setPositiveButton("Authorise", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject values = new JSONObject();
						try {
							values.put("openid", random());
							values.put("access_token", random());
							values.put("pay_token", random());
							values.put("expires_in", EXPIRES_IN);
						} catch (JSONException e) {
							throw new IllegalStateException(e);
						}
						listener.onComplete(values);
					}
				})
				.setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onCancel();
					}
				})
				.show();
	}

	private static String random() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	public void setAccessToken(String token, String expiresIn) {
		mToken.setAccessToken(token, expiresIn);
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}
}
