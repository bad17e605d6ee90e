/*
 * Hosts the Cocos2d-x engine and, on creation, points the static activity fields of AndroidBridge,
 * QQLogin and SinaLogin at this instance and builds the LocationService. A link in the starting
 * intent or in any later intent goes to AndroidBridge. Activity results go first to PhotoUtil and
 * otherwise to SinaLogin. A configuration change reports the new orientation to the landscape
 * handle if one is set.
 */
package com.belridex.haju.poker13;

import air.com.belridex.android.ChinesePokerMobile.location.service.LocationService;
import air.com.belridex.android.ChinesePokerMobile.qq.QQLogin;
import air.com.belridex.android.ChinesePokerMobile.sina.SinaLogin;
import air.com.belridex.android.ChinesePokerMobile.util.AndroidBridge;
import air.com.belridex.android.ChinesePokerMobile.util.PhotoUtil;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The launcher: hosts the Lua engine and joins the static bridges to it.
 */
public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate and before any bridge call, since the bridges post their Lua
		// answers through this activity's runOnGLThread.
		AndroidBridge.c2dx = this;
		QQLogin.c2dx = this;
		SinaLogin.c2dx = this;
		AndroidBridge.locationService = new LocationService(getApplicationContext());
		handleOpenUrl(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return the newest intent rather than the one the activity started with.
		setIntent(intent);
		handleOpenUrl(intent);
	}

	// A link that opened the app goes to Lua, or is kept for getHandleOpenUrl.
	private void handleOpenUrl(Intent intent) {
		if (intent.getData() != null) {
			AndroidBridge.setHandleOpenUrl(intent.getData().toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only when PhotoUtil returns false is the result passed on to SinaLogin.
		if (!PhotoUtil.onActivityResult(this, requestCode, resultCode, data)) {
			SinaLogin.onResult(requestCode, resultCode, data);
		}
	}

	// The later result of AndroidBridge.setLanscape: "1" in landscape, "0" in portrait.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (AndroidBridge.LAND_SCCAPE_BACK > 0) {
			// The handle is not cleared or released, so every later orientation change answers it
			// again.
			final int back = AndroidBridge.LAND_SCCAPE_BACK;
			final String landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "0";
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(back, landscape);
				}
			});
		}
	}
}
