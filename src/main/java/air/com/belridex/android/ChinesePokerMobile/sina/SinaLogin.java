/*
 * Bridges Weibo login to Lua: loginSina runs SinaWeiboActivity.login on c2dx and passes the result
 * to a Lua function on the GL thread.
 */
package air.com.belridex.android.ChinesePokerMobile.sina;

import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SinaLogin {

	public static Cocos2dxActivity c2dx = null;
	public static String _openId = "";
	public static String _token = "";
	
	/**
	 * Must be called from the host activity's onActivityResult so that the SSO handler can finish
	 * authorization.
	 */
	public static void onResult(int requestCode, int resultCode, Intent data){
		SinaWeiboActivity.onActivityResult(requestCode, resultCode, data);
	}
	
	public static void loginSina(final int luaCallbackFunction) {
		SinaWeiboActivity.login(c2dx, new ISinaLoginCalback() {
			@Override
			public void call(String openId, String token) {
				System.out.println("openId--->" + openId);
				_openId = openId;
				_token = token;
				c2dx.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						System.out.println("luaCallbackFunction--->" + luaCallbackFunction);
						// The openId from the Weibo flow is always empty, so Lua gets "|token", or
						// just "|" when login fails or is cancelled.
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, _openId + "|" + _token);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
					}
				});
			}
		});
	}
	
}
