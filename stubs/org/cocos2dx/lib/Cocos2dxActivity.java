/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): no GL view, no
 * GL thread and no Lua engine. getContext() gives the running activity, and runOnGLThread queues
 * the Runnable on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

	private static Cocos2dxActivity sContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}

	public void runOnGLThread(final Runnable pRunnable) {
		new Handler(Looper.getMainLooper()).post(pRunnable);
	}
}
