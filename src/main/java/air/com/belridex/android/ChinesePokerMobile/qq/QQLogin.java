/*
 * Bridges QQ login to Lua: loginQQ starts OpenQQActivity.login on the c2dx activity, which must be
 * set beforehand, and reports the result to a Lua function.
 */
package air.com.belridex.android.ChinesePokerMobile.qq;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class QQLogin {

	public static Cocos2dxActivity c2dx = null;
	public static String _openId = "";
	public static String _token = "";
	
	public static void loginQQ(final int luaCallbackFunction) {
		OpenQQActivity.login(c2dx, new IQQLoginCalback() {
			@Override
			public void call(String openId, String token,String payToken) {
				System.out.println("openId--->" + openId);
				_openId = openId;
				_token = token;
				// Lua receives "openId|token" on the GL thread, or "|" on failure or cancel, and
				// the function reference is released after its single call.
				c2dx.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						System.out.println("luaCallbackFunction--->" + luaCallbackFunction);
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, _openId + "|" + _token);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
					}
				});
			}
		});
	}
	
}
