/*
 * Forwards each network-change broadcast to Lua's NET_CHANGE_BACK handle as the current network
 * type, posted to the GL thread; nothing is sent while no handle is set.
 */
package air.com.belridex.android.ChinesePokerMobile.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NetChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The handle is never released, because this receiver fires on every network change.
		if (AndroidBridge.NET_CHANGE_BACK > 0) {
			// Read here on the receiving thread, so Lua gets the type as it was at broadcast time.
			final String type = AndroidBridge.getNetwork();
			AndroidBridge.c2dx.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AndroidBridge.NET_CHANGE_BACK, type);
				}
			});
		}
	}
}
