/*
 * Runs an Alipay payment on a new background thread and reports the outcome to a Lua function
 * handle. The worker passes the order string to PayTask.payV2 and reads the "resultStatus" entry
 * of the returned map. It then posts "success" for "9000", "cancel" for "6001" or "failed" for
 * anything else to the GL thread, where the handle is called and then released. AndroidBridge.c2dx
 * must be set before pay is called, since the PayTask and the GL posting both use it.
 */
package air.com.belridex.android.ChinesePokerMobile.alipay;

import air.com.belridex.android.ChinesePokerMobile.util.AndroidBridge;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Alipay {
    public static final int SDK_PAY_FLAG = 1;
    public static int PAY_CALLBACK = 0;
    public static void pay(final String orderInfo,final int callback) {
        // PAY_CALLBACK holds the latest handle; each result goes to its own call's callback.
        PAY_CALLBACK = callback;
        Runnable payRunnable =new Runnable() {
            @Override
            public void run() {
                final PayTask alipay = new PayTask(AndroidBridge.c2dx);
                // payV2 blocks until the payment screen finishes, which is why the whole call runs
                // on its own thread rather than the caller's.
                final Map<String,String> resultInfo = alipay.payV2(orderInfo, true);
                Log.i("pay11========>>>>",resultInfo.toString());
                // Starting from an empty string means a result map without a "resultStatus" key
                // falls through to "failed".
                String resultStatus="";
                for (String key : resultInfo.keySet()) {
                    if(TextUtils.equals(key,"resultStatus")){
                        resultStatus = resultInfo.get(key);
                    }
                }

                if (TextUtils.equals(resultStatus, "9000")) {
                    AndroidBridge.c2dx.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,"success");
                            // Releasing straight after the call makes each handle good for one
                            // result only, so Lua must pass a fresh handle on every pay call.
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        }
                    });
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    if(TextUtils.equals(resultStatus, "6001")){
                        AndroidBridge.c2dx.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,"cancel");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                            }
                        });
                    }else{
                        AndroidBridge.c2dx.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,"failed");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                            }
                        });
                    }


                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
