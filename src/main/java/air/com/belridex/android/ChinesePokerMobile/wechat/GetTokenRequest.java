/*
 * Exchanges a WeChat OAuth authorization code for an access token with a blocking HTTP GET and
 * returns the raw response body, or null when the request fails.
 */
package air.com.belridex.android.ChinesePokerMobile.wechat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetTokenRequest {

	private String mCode = "";
	public GetTokenRequest(String code) {
		mCode = code;
	}
	/**
	 * Blocks until the whole reply is read, so callers run it on a worker thread.
	 */
	public String request() {

		HttpGet httpRequest = new HttpGet(
				"https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&grant_type=authorization_code&code=" + mCode);
		HttpClient httpclient = new DefaultHttpClient();
		InputStream is = null;
		try {
			// 发送请求并等待响应
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 获得响应的消息
			is = httpResponse.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));


			String response = "";
			String line = null;
			while ((line = reader.readLine()) != null) {
				// The line breaks are dropped as the lines are joined; the caller parses the
				// result as JSON.
				response += line;
			}

			return response;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
