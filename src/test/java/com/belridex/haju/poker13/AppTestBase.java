package com.belridex.haju.poker13;

import static org.robolectric.Shadows.shadowOf;

import air.com.belridex.android.ChinesePokerMobile.util.AndroidBridge;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as the launcher does; Lua's side is read from the bridge's log lines. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ActivityController<AppActivity> controller;
	protected AppActivity app;

	@Before
	public void startApp() {
		AndroidBridge.HANDLE_CALL_BACK = AndroidBridge.HANDLE_CALL_BACK_SAVE_OPEN_URL_CACHE = 0;
		AndroidBridge.LAND_SCCAPE_BACK = AndroidBridge.LOCATION_BACK = AndroidBridge.LOCATION_CITY_BACK = 0;
		AndroidBridge.LOCAL_OPEN_URL = "";
		controller = Robolectric.buildActivity(AppActivity.class, launchIntent()).setup();
		app = controller.get();
	}

	protected Intent launchIntent() {
		return new Intent(Intent.ACTION_MAIN);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What Lua received so far, after the main looper has run. */
	protected static List<String> lua() {
		idle();
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** What Lua received, once it holds calls entries or millis have passed: for answers from other threads. */
	protected static List<String> luaWithin(long millis, int calls) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (lua().size() < calls && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return lua();
	}

	protected static String call(int handle, String value) {
		return "callLuaFunctionWithString(" + handle + ", " + value + ")";
	}

	protected static String release(int handle) {
		return "releaseLuaFunction(" + handle + ")";
	}
}
