/*
 * Runs Weibo SSO authorization on the UI thread and keeps its handler, auth info and token in
 * static fields. login builds AuthInfo and an SsoHandler and starts authorize; the result arrives
 * only once onActivityResult passes the activity result to that same handler. On completion the
 * token is saved when valid and passed to the callback, and the user's profile is then requested
 * to fill head and name. Errors and cancellation give the callback two empty strings.
 */
package air.com.belridex.android.ChinesePokerMobile.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboActivity {
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "http://redirect.example";
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	/**
	 * Static so that onActivityResult can reach the handler created by the latest login call.
	 */
	public static SsoHandler mSsoHandler;
	public static AuthInfo mWeiboAuth;
	public static Oauth2AccessToken mAccessToken;
	private static String openid;
	private static String token;
	public static String head = "0";
	public static String name = "0";

	public static void login(final Activity context, final ISinaLoginCalback run) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWeiboAuth = new AuthInfo(context, APP_KEY, REDIRECT_URL, SCOPE);
				// The stored token is loaded here, but it is replaced by the parsed one when
				// authorization completes.
				mAccessToken = AccessTokenKeeper.readAccessToken(context);
				mSsoHandler = new SsoHandler(context, mWeiboAuth);
				mSsoHandler.authorize(new WeiboAuthListener() {
					@Override
					public void onComplete(Bundle values) {
						mAccessToken = Oauth2AccessToken.parseAccessToken(values);
						if (mAccessToken.isSessionValid()) {
							AccessTokenKeeper.writeAccessToken(context, mAccessToken);
						}

						// The token is read from the raw bundle. run gets it whenever it is
						// non-empty, even if the session check above failed, and "" otherwise.
						String token = values.getString("access_token");
						// openid is always cleared, so callers receive an empty id from this flow.
						openid = "";
						if (run != null) {
							run.call(openid, TextUtils.isEmpty(token) ? "" : token);
						}
						// Without a uid no profile request is made, and head and name keep their
						// previous values.
						if (TextUtils.isEmpty(mAccessToken.getUid())) {
							return;
						}

						UsersAPI usersAPI = new UsersAPI(context, APP_KEY, mAccessToken);
						// getUid is numeric when set. head and name stay "0" until the request
						// succeeds.
						usersAPI.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {
							@Override
							public void onWeiboException(WeiboException e) {
							}

							@Override
							public void onComplete(String response) {
								try {
									// A missing key stops parsing; head may already be updated
									// while name is not.
									JSONObject obj = new JSONObject(response);
									head = obj.getString("profile_image_url");
									name = obj.getString("name");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}

					@Override
					public void onWeiboException(WeiboException e) {
						if (run != null) {
							run.call("", "");
						}
						System.out.println("onError--------> " + e.getMessage());
					}

					@Override
					public void onCancel() {
						if (run != null) {
							run.call("", "");
						}
						System.out.println("onCancel--------->");
					}
				});
			}
		});
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
