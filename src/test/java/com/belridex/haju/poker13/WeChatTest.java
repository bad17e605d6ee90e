/*
 * Drives the app's WeChat login, pay and share calls through the real WeChat SDK under
 * Robolectric, and checks the list of Lua calls and releases that `lua()` and `luaWithin` return.
 * `installWeChat` registers a package the SDK will accept. `sentToWeChat` reads back the request
 * the SDK launched, and `reply` delivers WeChat's answer to the app's entry activity as the SDK
 * would. Each test calls its WeChat method once before `installWeChat`, to get the answer for
 * WeChat missing, and then again with it installed. The login test also runs a local HTTPS token
 * server whose answers wait on the `answer` latch.
 */
package com.belridex.haju.poker13;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.belridex.android.ChinesePokerMobile.wechat.WeChat;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.belridex.haju.poker13.wxapi.WXEntryActivity;
import com.belridex.haju.poker13.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.robolectric.Robolectric;

/** WeChat login, pay and share through the real WeChat SDK; WeChat itself is played as it reaches the app. */
public class WeChatTest extends AppTestBase {

	/** WeChat as installed: signed as the SDK expects, with the SDK level and pay entry it reads. */
	private void installWeChat() throws Exception {
		// The expected signature is read by reflection from the SDK's own class, so the fake
		// package always matches it; `get(null)` works because the field is static.
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = "com.tencent.mm";
		weChat.applicationInfo.metaData = new Bundle();
		weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
		weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
		// Until this runs, the package manager knows no `com.tencent.mm`, which is the state each
		// test's first call meets.
		shadowOf(app.getPackageManager()).installPackage(weChat);
	}

	private Bundle sentToWeChat() {
		// `idle()` first lets queued main-looper work run, so the launch is recorded.
		// `getNextStartedActivity` removes the intent it returns, so each call consumes one
		// launch; with none recorded it returns null and `getExtras` throws
		// `NullPointerException`.
		idle();
		return shadowOf(app.getApplication()).getNextStartedActivity().getExtras();
	}

	/** WeChat's reply as it sends it: the SDK's message to the entry activity, read by handleIntent. */
	private void reply(Class<? extends Activity> entry, int errCode, BaseResp resp) {
		resp.errCode = errCode;
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = entry.getName();
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		// The wrapper reports `com.tencent.mm` as its package, so the message the SDK builds names
		// WeChat as its sender rather than the app.
		MMessageActV2.send(new ContextWrapper(app.getApplication()) {
			@Override
			public String getPackageName() {
				return "com.tencent.mm";
			}
		}, args);
		// Robolectric records the started activity instead of launching it, so the intent is taken
		// back here and delivered by hand below.
		Intent message = shadowOf(app.getApplication()).getNextStartedActivity();
		// The token extra that the SDK's `handleIntent` checks before it accepts a message.
		message.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		// `setup()` runs create, start and resume at once, so the entry activity has handled the
		// reply before `reply` returns.
		Robolectric.buildActivity(entry, message).setup();
	}

	/** Lets the token server answer; until then it holds each request, at most 5 s. */
	private final CountDownLatch answer = new CountDownLatch(1);

	/** The token address over HTTPS on this machine: a code it gave out starts with 061. */
	private HttpsServer tokenServer() throws Exception {
		// The server's key comes from the JVM's configured trust store, so a client trusting that
		// store accepts this server's certificate.
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/sns/oauth2/access_token", exchange -> {
			try {
				// The timeout result is ignored: after 5 s the request is answered even if the
				// latch was never released.
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// For the query `appid=a&code=061Xyz&grant_type=b` this yields `061Xyz`. Without a
			// `code` parameter the pattern does not match, and the whole query is used as the
			// code.
			String code = exchange.getRequestURI().getQuery().replaceAll("(^|.*&)code=([^&]*).*", "$2");
			// `061Xyz` gives `AT-061Xyz` and `OID-061Xyz`, which Lua later sees as
			// `OID-061Xyz|AT-061Xyz`; `071Old` gets error 40029 instead.
			byte[] body = (code.startsWith("061") ? "{\"access_token\":\"AT-" + code + "\",\"openid\":\"OID-" + code + "\"}"
					: "{\"errcode\":40029,\"errmsg\":\"invalid code\"}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Lua asks WeChat to log in; WeChat answers with errCode and, when it grants, code. */
	private void login(int handle, int errCode, String code) {
		WeChat.login(handle);
		assertEquals("snsapi_userinfo", new SendAuth.Req(sentToWeChat()).scope);
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = code;
		// A denial is still replied to, with a null code, so the app must answer it without
		// contacting the server.
		reply(WXEntryActivity.class, errCode, resp);
	}

	@Test
	public void loginAnswersWithTheTokenForWeChatsCode() throws Exception {
		WeChat.login(70);
		installWeChat();
		HttpsServer server = tokenServer();
		login(71, 0, "061Xyz");
		assertEquals(asList(call(70, "-10"), release(70)), lua()); // the game runs on while the token is fetched
		answer.countDown();
		// The counts 4, 8 and 10 are the lengths the expected list reaches: each answered handle
		// adds one call and one release, so 70 and 71 give 4, adding 72 and 73 gives 8, and 74
		// gives 10.
		luaWithin(10000, 4);
		// The denial (72) and the code the server rejects (73) both reach Lua as `|`, with empty
		// openid and token.
		login(72, BaseResp.ErrCode.ERR_AUTH_DENIED, null);
		login(73, 0, "071Old");
		luaWithin(10000, 8);
		server.stop(0);
		// With the server stopped, the same good code that worked for 71 now also yields `|`.
		login(74, 0, "061Xyz");
		assertEquals(asList(call(70, "-10"), release(70), call(71, "OID-061Xyz|AT-061Xyz"), release(71), call(72, "|"),
				release(72), call(73, "|"), release(73), call(74, "|"), release(74)), luaWithin(10000, 10));
	}

	@Test
	public void payHandsTheOrderToWeChatAndAnswersItsCode() throws Exception {
		String order = "{\"appid\":\"wxa1\",\"partnerid\":\"1900\",\"prepayid\":\"wx20\",\"package\":\"Sign=WXPay\","
				+ "\"noncestr\":\"n0nce\",\"timestamp\":\"1700000000\",\"sign\":\"S1GN\"}";
		WeChat.pay(order, 80);
		installWeChat();
		WeChat.pay(order, 81);
		PayReq req = new PayReq();
		req.fromBundle(sentToWeChat());
		// Each JSON key of the order must land in its `PayReq` field: `package` becomes
		// `packageValue` and `timestamp` becomes `timeStamp`.
		assertEquals(asList("wxa1", "1900", "wx20", "Sign=WXPay", "n0nce", "1700000000", "S1GN"), asList(req.appId,
				req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));
		reply(WXPayEntryActivity.class, 0, new PayResp());
		WeChat.pay(order, 82);
		// Success reaches Lua as `0` and a user cancel as `-2`, the errCode itself.
		reply(WXPayEntryActivity.class, BaseResp.ErrCode.ERR_USER_CANCEL, new PayResp());
		assertEquals(asList(call(80, "-10"), release(80), call(81, "0"), release(81), call(82, "-2"), release(82)),
				lua());
	}

	private static byte[] png(int width, int height) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF1565C0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality argument of 100.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void shareFriendsSendsTheWebpageWithItsIcon() throws Exception {
		WeChat.shareFriends("Room 7", "Join us", "http://127.0.0.1:1/none.png", "https://game.example/7", "friend", 90);
		installWeChat();
		final byte[] icon = png(64, 64);
		// Port 0 lets the system choose a free port; the URL below is built from the port actually
		// bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/icon.png", exchange -> {
			exchange.sendResponseHeaders(200, icon.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(icon);
			}
		});
		server.start();
		try {
			String iconUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
			WeChat.shareFriends("Room 7", "Join us", iconUrl, "https://game.example/7", "friend", 91);
		} finally {
			server.stop(0);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("Room 7|Join us", req.message.title + "|" + req.message.description);
		assertEquals("https://game.example/7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertTrue(req.message.thumbData.length > 0);
		// A login is left pending before the share reply arrives. The expected list has no entry
		// for 89, and the success reply goes to share 91 as `friend`, the value passed as its
		// fifth argument.
		WeChat.login(89);
		sentToWeChat();
		reply(WXEntryActivity.class, 0, new SendMessageToWX.Resp());
		// The icon URL points at port 1, where nothing listens, yet a request still goes to
		// WeChat; the failed send then reaches Lua as `-1`.
		WeChat.shareFriends("Room 7", "Join us", "http://127.0.0.1:1/none.png", "https://game.example/7", "friend", 92);
		reply(WXEntryActivity.class, BaseResp.ErrCode.ERR_SENT_FAILED, new SendMessageToWX.Resp());
		assertEquals(asList(call(90, "notSupported"), release(90), call(91, "friend"), release(91), call(92, "-1"),
				release(92)), lua());
	}

	@Test
	public void shareMomentsOfARecordSendsTheLocalPicture() throws Exception {
		WeChat.shareMoments("t", "recordShare", "thumb.png", "record.png", "", 95);
		// Idling here lets the not-installed answer for 95 reach Lua before WeChat is installed.
		idle();
		installWeChat();
		File record = new File(app.getCacheDir(), "record.png");
		File thumb = new File(app.getCacheDir(), "thumb.png");
		try (FileOutputStream out = new FileOutputStream(record)) {
			out.write(png(400, 300));
		}
		try (FileOutputStream out = new FileOutputStream(thumb)) {
			out.write(png(90, 30));
		}
		WeChat.shareMoments("t", "recordShare", thumb.getPath(), record.getPath(), "", 96);
		SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
		assertTrue(req.message.thumbData.length > 0);
		reply(WXEntryActivity.class, 0, new SendMessageToWX.Resp());
		// A thumbnail file that does not exist still lets the share go out, with null `thumbData`.
		WeChat.shareMoments("t", "recordShare", "missing.png", record.getPath(), "", 97);
		assertNull(new SendMessageToWX.Req(sentToWeChat()).message.thumbData);
		// For moments, success reaches Lua as `completed` and a failed send as `failed`, not as
		// the numeric codes that friend shares use.
		reply(WXEntryActivity.class, BaseResp.ErrCode.ERR_COMM, new SendMessageToWX.Resp());
		assertEquals(asList(call(95, "notSupported"), release(95), call(96, "completed"), release(96),
				call(97, "failed"), release(97)), lua());
	}
}
