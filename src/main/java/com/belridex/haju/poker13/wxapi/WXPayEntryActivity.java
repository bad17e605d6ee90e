/*
 * Receives WeChat payment results and gives the error code, as a string, to the static payListener
 * once. onCreate and onNewIntent both pass their intent to handleIntent, which calls onResp, so a
 * result also arrives when the activity is already running. If WeChat is too old, the listener
 * gets "" and the activity closes. Only responses of the pay type reach the listener.
 */
package com.belridex.haju.poker13.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;//分享到朋友圈的最低支持版本
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Receives "" for an unsupported WeChat, otherwise the numeric error code as text, e.g. "0"
	 * for ERR_OK. It is cleared after one call.
	 */
	public static IWxPayListener payListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION ) {
            Toast.makeText(this, "Not supported", Toast.LENGTH_LONG).show();
            if (payListener != null) {
                payListener.call("");
                payListener = null;
            }
            //不支持，直接弹出
            finish();
            return;
        }

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent() returns the newest one instead of the
		// intent that first launched the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// Responses of other types skip the listener but still close the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (payListener != null) {
				payListener.call(String.valueOf(resp.errCode));
				payListener = null;
			}
		}
		finish();
	}
}
