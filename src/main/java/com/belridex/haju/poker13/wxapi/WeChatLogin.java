/*
 * Starts a WeChat authorization request, and WXEntryActivity.onResp later delivers the result to
 * its loginListener. setContext must be called before start.
 */
package com.belridex.haju.poker13.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLogin {

	private Context ctx = null;
	
	public WeChatLogin() {
		
	}
	
	public void start() {
		IWXAPI api = WXAPIFactory.createWXAPI(ctx, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		SendAuth.Req req = new SendAuth.Req();
		// Asks for user-info permission, so the returned code can be used to fetch the user's
		// profile.
		req.scope = "snsapi_userinfo";
		req.state = "app_wechat_test";
		api.sendReq(req);
	}
	
	public void setContext(Context ctx) {
		this.ctx = ctx;
	}
}
