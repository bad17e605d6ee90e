/*
 * Exposes WeChat pay, login and sharing to the Lua side of a Cocos2d-x game. Each entry point
 * takes a Lua function handle, stores a listener in a static field of WXEntryActivity or
 * WXPayEntryActivity, then starts the matching WeChat helper. The listener later calls the Lua
 * function with a result string and releases the handle. Login also trades the received code for
 * an access token on a worker thread and returns to the GL thread before calling Lua. Pay and
 * login answer "-10" at once when WeChat is not installed.
 */
package air.com.belridex.android.ChinesePokerMobile.wechat;

import air.com.belridex.android.ChinesePokerMobile.util.AndroidBridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belridex.haju.poker13.wxapi.ILoginListener;
import com.belridex.haju.poker13.wxapi.IWechatCallBack;
import com.belridex.haju.poker13.wxapi.IWxPayListener;
import com.belridex.haju.poker13.wxapi.WXEntryActivity;
import com.belridex.haju.poker13.wxapi.WXPayEntryActivity;
import com.belridex.haju.poker13.wxapi.WeChatLogin;
import com.belridex.haju.poker13.wxapi.WeChatPay;
import com.belridex.haju.poker13.wxapi.WeChatShare;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WeChat {

	public static String _token  = ""; 
	public static String _openId = ""; 

	
	//检测微信是否安装
	public static boolean isWeixinAvilible(final Context context) {
		// Scans the installed packages for WeChat's package name and stops at the first match.
		final PackageManager packageManager = context.getPackageManager();
		final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				final String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}
	
	//微信支付
	public static void pay(String order, final int luaCallbackFunction) {
		// AndroidBridge.c2dx supplies the context for both the install check and the pay helper.
		if (!isWeixinAvilible(AndroidBridge.c2dx)) {  
			// The handle is released right after this one call, so it must not be called again.
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "-10");
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
		} else {
			
			IWxPayListener callbackListener = new IWxPayListener() {
				@Override
				public void call(String result) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, result);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
				}
			};
			
			// This assignment replaces any listener left by an earlier pay call.
			WXPayEntryActivity.payListener = callbackListener;

			WeChatPay weChatPay = new WeChatPay();
			weChatPay.setContext(AndroidBridge.c2dx);
			weChatPay.start(order);
		}
	}

	//微信登录
	public static void login(final int luaCallbackFunction) {
		
		if (!isWeixinAvilible(AndroidBridge.c2dx)) {  
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "-10");
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
		} else {
			AndroidBridge.c2dx.runOnGLThread(
					new Runnable() {
						@Override
						public void run() {

							ILoginListener callbackListener = new ILoginListener() {
								@Override
								public void call(Boolean succeeded, final String openID, final String token) {
									if (succeeded){
										// The token is fetched on its own thread, so the game runs on meanwhile.
										new Thread(new Runnable() {
											@Override public void run() {
												
												Log.d("WeChat", "openid1=" + openID);
												
												// The token argument is sent as the authorization
												// code of the exchange request.
												GetTokenRequest tokenRequest = new GetTokenRequest(token);
												final String jsonResult = tokenRequest.request();
												// The reply is parsed and passed to Lua on the GL
												// thread, the same thread the login flow started on.
												AndroidBridge.c2dx.runOnGLThread(new Runnable() {
													@Override public void run() {
														String access_token = "";
														String openid       = "";

														JSONObject jsonData;
														// A null reply means the HTTP request failed, and
														// Lua gets "|" as it does on any other failure.
														if (jsonResult == null) {
															Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "|");
															Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
															return;
														}

														try {
															jsonData = (JSONObject) new JSONTokener(jsonResult).nextValue();
															// getString throws JSONException when a key is
															// missing, as in an error reply, and that leads to
															// the "|" answer. On success Lua gets the openid and
															// the token joined by a bar, for example "abc|xyz".
															access_token = jsonData.getString("access_token");
															openid       = jsonData.getString("openid");
													
															Log.d("WeChat", "openid=" + openid);
															Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, openid + "|" + access_token);
															Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
														}catch (JSONException e){
															e.printStackTrace();
															Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "|");
															Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
														}
													}
												});
											}
										}).start();
									} else {
											// A failed login sends "|", which splits at the bar
											// into an empty openid and an empty token.
											Log.d("WeChat", "openid1=" + openID);
											Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "|");
											Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
									}
								}
							};


							WXEntryActivity.loginListener = callbackListener;

							WeChatLogin weChatLogin = new WeChatLogin();
							weChatLogin.setContext(AndroidBridge.c2dx);
							weChatLogin.start();
						}
					});
		}
	}

	//分享到朋友圈
	public static void shareMoments(final String shareTitle, final String shareDes, final String shareIcon, final String shareUrl,
									final String shareExtra, final int luaCallbackFunction) {

		AndroidBridge.c2dx.runOnGLThread(
				new Runnable() {
					@Override
					public void run() {

						// Succeeded maps to "completed", failed to "failed", and neither to
						// "notSupported".
						IWechatCallBack callbackListener = new IWechatCallBack() {
							@Override
							public void call(Boolean succeeded, Boolean failed) {
								if (succeeded) {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "completed");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
								} else if (failed ) {	
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "failed");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
								} else {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "notSupported");	
									Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
								}
							}
						};

						WeChatShare weChatShare = new WeChatShare();
						// The listener is stored before the share starts so that the result
						// callback can find it.
						WXEntryActivity.shareListener = callbackListener;
						weChatShare.setContext(AndroidBridge.c2dx);
						// When sharing is unsupported, Lua gets "notSupported" at once and no
						// share is started.
						if (weChatShare.isSupported()) {
							weChatShare.shareMoments(shareTitle, shareDes, shareIcon, shareUrl);
						}
						else
						{
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "notSupported");	
							Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
						}
					}
                }
            );
    }
	
	//分享到朋友
	public static void shareFriends(final String shareTitle, final String shareDes, final String shareIcon, final String shareUrl, final String shareType, final int luaCallbackFunction) {
		
		// Unlike shareMoments, this runs on the calling thread. On success it echoes shareType
		// back to Lua instead of "completed", and a failure gives "-1".
		Log.d("shareFriends", "shareTitle=" + shareTitle);
		Log.d("shareFriends", "shareDes=" + shareDes);
		Log.d("shareFriends", "shareIcon=" + shareIcon);
		Log.d("shareFriends", "shareUrl=" + shareUrl);
		Log.d("shareFriends", "shareType=" + shareType);
		
		IWechatCallBack callbackListener = new IWechatCallBack() {
			@Override
			public void call(Boolean succeeded, Boolean failed) {
				if (succeeded) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, shareType);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
				}
				else if (failed ) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "-1");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
				}else {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "notSupported");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
				}
				
			}
		};
 
		WeChatShare weChatShare = new WeChatShare();
		WXEntryActivity.shareListener = callbackListener;
		weChatShare.setContext(AndroidBridge.c2dx);

		if (weChatShare.isSupported()) {
			weChatShare.shareFriends(shareTitle, shareDes, shareIcon, shareUrl);
		}
		else
		{
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "notSupported");	
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
		}
	}
}
