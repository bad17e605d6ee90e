/*
 * Turns battery-changed broadcasts into "yes|level" or "no|level" strings and sends them to the
 * Lua handle AndroidBridge.GET_BATTERY_BACK on the GL thread. AndroidBridge.getBattery registers
 * it and sets the handle. The handle is not released, so it fires on every change.
 */
package air.com.belridex.android.ChinesePokerMobile.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class BatteryReceiver extends BroadcastReceiver {
	private static String TAG = "BatteryReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

			int percentage = intent.getIntExtra("level", 0);
			// Divides by 100 without reading the scale extra; a level of 85 gives "no|0.85" when
			// not charging.
			float level = percentage / 100.0f;
			int charge = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			String backStr = "no|"+level;
			// Only BATTERY_STATUS_CHARGING gives "yes"; full, discharging or unknown all report
			// "no".
			if(charge == BatteryManager.BATTERY_STATUS_CHARGING){
				backStr = "yes|"+level;
			}
			if(AndroidBridge.GET_BATTERY_BACK >0){
				final String finalRes = backStr;
				AndroidBridge.c2dx.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AndroidBridge.GET_BATTERY_BACK,finalRes);
					}
				});
			}
			}
		
	}

}
