/*
 * Sends a WeChat payment request built by Util.genPayReq from params. The result comes back
 * through WXPayEntryActivity.payListener. setContext must be called before start.
 */
package com.belridex.haju.poker13.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPay {

	private Context ctx = null;
	
	public WeChatPay() {
		
	}
	
	public void start(String params) {
		IWXAPI api = WXAPIFactory.createWXAPI(ctx, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		api.sendReq(Util.genPayReq(params));
	}
	
	public void setContext(Context ctx) {
		this.ctx = ctx;
	}
}
