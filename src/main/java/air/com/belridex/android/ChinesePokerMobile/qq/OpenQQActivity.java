/*
 * Drives QQ login through the Tencent SDK and caches the result in static fields that every caller
 * shares. login moves to the UI thread, ends any live QQAuth session, rebuilds the SDK objects and
 * starts the login. Its listener stores openid, the tokens and the expiry, hands them to the
 * callback, then fetches the profile into head and name. startPay reuses the cached credentials
 * while the session is valid and otherwise falls back to login.
 */
package air.com.belridex.android.ChinesePokerMobile.qq;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenQQActivity {
	public static QQAuth mQQAuth;
	private static String SCOPE = "get_user_info,get_user_profile,get_app_friends"
			+ ",add_share,add_topic,list_album,upload_pic,add_album";
	public static String APP_ID = "YOUR_QQ_APP_ID";
	public static Tencent mTencent;
	private static String openid;
	private static String token;
	private static String payToken;
	/**
	 * Profile picture URL and nickname; both stay "0" until the user-info request succeeds.
	 */
	public static String head = "0";
	public static String name = "0";
	public static void init(Context context){
		mTencent = Tencent.createInstance(APP_ID, context);
	}
	
	public static void login(final Activity context,final IQQLoginCalback run){
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Ends any earlier valid session before new SDK instances replace mQQAuth and
				// mTencent.
				if(mQQAuth != null && mQQAuth.isSessionValid()){
					mQQAuth.logout(context);
				}
				init(context);
				mQQAuth = QQAuth.createInstance(APP_ID, context);
				IUiListener listener = new IUiListener() {
		            @Override
		            public void onError(UiError e) {
		            	if(run != null){
		            		run.call("","","");
		            	}
		            	System.out.println("onError--->" + e.errorDetail);
		            }
		            @Override
		            public void onComplete(Object response) {
		            	doComplete((JSONObject)response);
		            }
		            protected void doComplete(final JSONObject values) {
		                try {
		                	// getString throws if any of these four keys is missing, so the catch
		                	// below is reached and run is never called.
		                	openid = values.getString("openid");
		                	token = values.getString("access_token");
		                	payToken = values.getString("pay_token");
		                	String expires = values.getString("expires_in");
		                	mTencent.setAccessToken(token, expires);
		                    // With an empty openid or token, run is not called at all, so a caller
		                    // waiting on it gets no reply.
		                    if(run != null && !TextUtils.isEmpty(openid) && !TextUtils.isEmpty(token)){
		                    	run.call(openid,token,payToken);
		                    }
		                    // The profile fetch starts only after run has received the tokens, so
		                    // head and name may still be "0" while run executes.
		                    UserInfo info = new UserInfo(context, mTencent.getQQToken());
		                    info.getUserInfo(new IUiListener() {
								@Override
								public void onError(UiError e) {
									
								}
								@Override
								public void onComplete(Object response) {
									JSONObject obj = (JSONObject) response;
									try {
										head = obj.getString("figureurl_qq_2");
				                    	name = obj.getString("nickname");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								@Override
								public void onCancel() {
									
								}
							});
		                } catch(JSONException e) {
		                    e.printStackTrace();
		                }
		            }
		            @Override
		            public void onCancel() {
		            	if(run != null){
		            		run.call("","","");
		            	}
		            	System.out.println("onCancel---=--=-=-=>");
		            }
		        };
		        mTencent.login(context, "all", listener);
			}
		});
	}

	public static void startPay(final Activity context,final IQQLoginCalback run){
		// Cached openid and token are reused only while mTencent reports a valid session; run is
		// called directly here and must be non-null.
		if(!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(token) && mTencent.isSessionValid()){
			run.call(openid,token,payToken);
		}else{
			login(context, run);
		}
	}
}
