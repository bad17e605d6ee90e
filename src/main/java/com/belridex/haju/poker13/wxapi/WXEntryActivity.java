/*
 * Receives the results that the WeChat app sends back after a login or share request, and passes
 * them to static listeners that other code sets before making the request. onCreate creates the
 * API object and hands the launching intent to handleIntent, which delivers the response to onResp
 * with this activity as the handler. If the installed WeChat reports an API level below the
 * required one, a pending login is failed and the activity closes. The login listener is cleared
 * after one call, while the share listener stays set.
 */
package com.belridex.haju.poker13.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    //分享到朋友圈的最低支持版本
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Receives (success, "", code), with the auth code filled in only on ERR_OK. It is set to null
     * after one call so that a later response cannot reach an old caller.
     */
    public static ILoginListener loginListener;
    /**
     * Never cleared here, so every later non-login response reaches the same listener.
     */
    public static IWechatCallBack shareListener;

    public IWXAPI api = null;

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The intent is handled before the version check, so a response may already have been sent
        // to onResp by the time the check runs.
        api.handleIntent(getIntent(), this);
        /* check if support the timeline interface */
        if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION ) {
            Toast.makeText(this, "Not supported", Toast.LENGTH_LONG).show();
            if (loginListener != null) {
                loginListener.call(false, "", "");
                loginListener = null;
            }
            //不支持，直接弹出
            finish();
            return;
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A login response goes to loginListener, any other response to shareListener.
        if (loginListener != null && resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp)resp).code;
                loginListener.call(true, "", code);
            } else {
                loginListener.call(false, "", "");
            }
            loginListener = null;
        } else if (shareListener != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The second argument is true in both branches, and only the first one carries the
                // outcome.
                shareListener.call(true, true);
            } else {
                shareListener.call(false, true);
            }
        }


        // The activity finishes for every response, including ones that no listener handles, so it
        // never stays on screen.
        finish();
    }
}
