/*
 * Tests QQ and Weibo login as Lua starts them. Each login answers its handle once with
 * openID|token, with either side empty when not given, then releases the handle. QQ's consent
 * dialog is answered by clicking its buttons. Weibo's single sign-on screen is answered through
 * receiveResult, and a good token is kept with AccessTokenKeeper.
 */
package com.belridex.haju.poker13;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.belridex.android.ChinesePokerMobile.qq.OpenQQActivity;
import air.com.belridex.android.ChinesePokerMobile.qq.QQLogin;
import air.com.belridex.android.ChinesePokerMobile.sina.AccessTokenKeeper;
import air.com.belridex.android.ChinesePokerMobile.sina.SinaLogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** QQ and Weibo login, through the SDK stand-ins. */
public class LoginTest extends AppTestBase {

	/**
	 * Runs queued work so that the dialog exists, clicks the given button, then returns the Lua
	 * log.
	 */
	private static List<String> answerQQ(int button) {
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		return lua();
	}

	@Test
	public void qqLoginAcceptedGivesOpenIdAndTokenAndPayReusesThem() {
		QQLogin.loginQQ(51);
		List<String> calls = answerQQ(AlertDialog.BUTTON_POSITIVE);
		// Both openId and token are 32 word characters, joined by a bar.
		assertTrue(calls.get(0), calls.get(0).matches("callLuaFunctionWithString\\(51, \\w{32}\\|\\w{32}\\)"));
		assertEquals(release(51), calls.get(1));
		final StringBuilder paid = new StringBuilder();
		// startPay must call back before it returns, since paid is read straight after; it hands
		// back the same openId and token that login gave.
		OpenQQActivity.startPay(app, (openId, token, payToken) -> paid.append(openId + "|" + token));
		assertEquals(call(51, paid.toString()), calls.get(0));
	}

	@Test
	public void qqLoginRefusedGivesEmpty() {
		QQLogin.loginQQ(52);
		assertEquals(asList(call(52, "|"), release(52)), answerQQ(AlertDialog.BUTTON_NEGATIVE));
	}

	private ShadowActivity.IntentForResult weiboSso(int handle) {
		// Registers a Weibo SSO activity so that login can start it; without one, login answers
		// empty at once, as handle 62 shows.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(
				new ComponentName("com.sina.weibo", "com.sina.weibo.SSOActivity"));
		SinaLogin.loginSina(handle);
		idle();
		return shadowOf(app).getNextStartedActivityForResult();
	}

	@Test
	public void weiboLoginGivesTokenAndKeepsIt() {
		ShadowActivity.IntentForResult sso = weiboSso(61);
		assertEquals("YOUR_WEIBO_APP_KEY", sso.intent.getStringExtra("appKey"));
		shadowOf(app).receiveResult(sso.intent, Activity.RESULT_OK, new Intent().putExtra("uid", "1234")
				.putExtra("access_token", "wb-token").putExtra("expires_in", "3600"));
		// Weibo gives no openId, so the value starts with the bar.
		assertEquals(asList(call(61, "|wb-token"), release(61)), lua());
		assertEquals("wb-token", AccessTokenKeeper.readAccessToken(app).getToken());
		assertTrue(AccessTokenKeeper.readAccessToken(app).isSessionValid());
	}

	@Test
	public void weiboRefusedOrMissingGivesEmpty() {
		// No SSO activity is registered yet, so handle 62 is answered empty.
		SinaLogin.loginSina(62);
		ShadowActivity.IntentForResult sso = weiboSso(63);
		shadowOf(app).receiveResult(sso.intent, Activity.RESULT_CANCELED, null);
		sso = weiboSso(64);
		// A code without an access token also answers empty and leaves no valid session saved.
		shadowOf(app).receiveResult(sso.intent, Activity.RESULT_OK, new Intent().putExtra("code", "wb-code"));
		assertEquals(asList(call(62, "|"), release(62), call(63, "|"), release(63), call(64, "|"), release(64)), lua());
		assertFalse(AccessTokenKeeper.readAccessToken(app).isSessionValid());
	}
}
