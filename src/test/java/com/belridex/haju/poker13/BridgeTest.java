/*
 * Tests the static AndroidBridge, NBPermission and PhotoUtil entry points against the activity
 * that AppTestBase starts, with Robolectric shadows playing telephony, connectivity, storage,
 * location, clipboard and the permission screen. Each test drives a call as Lua would, then checks
 * the platform side effect or the Lua log lines (calls and releases, in order). lua() runs the
 * main looper first, so answers posted there are included. Handles are plain numbers chosen per
 * test.
 */
package com.belridex.haju.poker13;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.belridex.android.ChinesePokerMobile.qq.QQLogin;
import air.com.belridex.android.ChinesePokerMobile.sina.SinaLogin;
import air.com.belridex.android.ChinesePokerMobile.util.AndroidBridge;
import air.com.belridex.android.ChinesePokerMobile.util.NBPermission;
import air.com.belridex.android.ChinesePokerMobile.util.PhotoUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The bridge calls, as Lua drives them on AppActivity as started. */
public class BridgeTest extends AppTestBase {

	private static final String OWN = "com.belridex.haju.poker13";

	/**
	 * AppActivity.onCreate must have joined all three static activity fields and built the
	 * location service.
	 */
	@Test
	public void startJoinsEveryBridgeToTheActivity() {
		assertSame(app, AndroidBridge.c2dx);
		assertSame(app, QQLogin.c2dx);
		assertSame(app, SinaLogin.c2dx);
		assertSame(app, Cocos2dxActivity.getContext());
		assertTrue(AndroidBridge.locationService != null);
	}

	/**
	 * Runs queued work first so that a posted request has started before it is read; null when
	 * nothing was asked.
	 */
	private ShadowActivity.IntentForResult askedPermission() {
		idle();
		return shadowOf(app).getNextStartedActivityForResult();
	}

	private static String[] names(ShadowActivity.IntentForResult ask) {
		return ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
	}

	/**
	 * Replies as the system permission screen does, echoing the asked names with one result per
	 * name, in the same order.
	 */
	private void answerPermission(ShadowActivity.IntentForResult ask, int... results) {
		shadowOf(app).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names(ask))
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
	}

	@Test
	public void permissionRefusedForGoodGuidesToSettings() {
		// Asks for storage and phone state on two separate screens, storage first.
		AndroidBridge.requestPermissions();
		ShadowActivity.IntentForResult storage = askedPermission();
		ShadowActivity.IntentForResult phone = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, names(storage)[0]);
		assertEquals(Manifest.permission.READ_PHONE_STATE, names(phone)[0]);
		// A denial with no rationale flag set (Robolectric's default is false) counts as refused
		// for good: a toast, then a dialog.
		answerPermission(phone, PackageManager.PERMISSION_DENIED);
		assertEquals("被永久拒绝授权", ShadowToast.getTextOfLatestToast());
		// Drains every started activity so that the next one read is the one the dialog's button
		// starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + OWN, settings.getDataString());
	}

	@Test
	public void permissionAnswersDependOnWhatTheUserSaid() {
		String phone = Manifest.permission.READ_PHONE_STATE;
		// With a rationale to show, a denial counts as refused this time only, so no settings
		// dialog follows.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(phone, true);
		NBPermission.getPermission(app, true, true, Manifest.permission.CAMERA, phone);
		// Camera granted and phone denied: first the partial-grant toast, then the failure toast,
		// which is the latest one shown.
		answerPermission(askedPermission(), PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
		assertTrue(ShadowToast.showedToast("部分权限未正常授予，可能无法正常游戏"));
		assertEquals("获取权限失败，可能无法正常游戏", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Once the only permission asked for is already held, the all-granted toast shows and no
		// request screen starts.
		shadowOf(app.getApplication()).grantPermissions(phone);
		NBPermission.getPermission(app, true, true, phone);
		assertEquals("已经获得所需所有权限", ShadowToast.getTextOfLatestToast());
		assertNull(askedPermission());
	}

	@Test
	public void firstRunIsOneUntilSet() {
		// 1 on a fresh install until setAppFirstRun stores the flag, then 0.
		assertEquals(1, AndroidBridge.getAppFirstRun());
		AndroidBridge.setAppFirstRun();
		assertEquals(0, AndroidBridge.getAppFirstRun());
	}

	@Test
	public void deviceFacts() {
		shadowOf(app.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		// The device id comes back upper-cased: 86abc becomes 86ABC.
		shadowOf(phone).setDeviceId("86abc");
		shadowOf(phone).setSubscriberId("460001234");
		assertEquals("86ABC", AndroidBridge.getImei());
		assertEquals("460001234", AndroidBridge.getImsi());
		// With no device id, getImei still returns a value of its own; over 600 calls each one
		// must be 15 upper-case hex digits.
		shadowOf(phone).setDeviceId(null);
		for (int i = 0; i < 600; i++) {
			assertTrue(AndroidBridge.getImei().matches("[0-9A-F]{15}"));
		}
		assertEquals("02:00:00:00:00:00", AndroidBridge.getMacAdd());
		assertEquals(Build.MODEL, AndroidBridge.getDeviceModel());
		assertEquals(Build.VERSION.RELEASE, AndroidBridge.getSystemVersion());
		assertEquals("2", AndroidBridge.isEmulator());
		assertTrue(asList("V4", "V6").contains(AndroidBridge.deviceIPType()));
	}

	@Test
	public void imeiWaitsForThePermission() {
		// Without READ_PHONE_STATE, getImei answers empty and asks for exactly that permission.
		assertEquals("", AndroidBridge.getImei());
		assertEquals(asList(Manifest.permission.READ_PHONE_STATE),
				asList(shadowOf(app).getLastRequestedPermission().requestedPermissions));
	}

	@Test
	public void vibratesFor100Milliseconds() {
		AndroidBridge.vibrator();
		assertEquals(100, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void webViewCacheIsDeleted() {
		// Both WebView databases are created first so that their removal can be seen.
		app.openOrCreateDatabase("webview.db", 0, null).close();
		app.openOrCreateDatabase("webviewCache.db", 0, null).close();
		AndroidBridge.clearWebViewCache();
		assertFalse(app.getDatabasePath("webview.db").exists());
		assertFalse(app.getDatabasePath("webviewCache.db").exists());
	}

	/**
	 * A negative type leaves no active network at all; otherwise it sets a connected network of
	 * that type and subtype.
	 */
	private void network(int type, int subtype) {
		ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, subtype, true, true));
	}

	@Test
	public void everyNetworkChangeReachesLua() {
		// The receiver keeps handle 7 and never releases it, so both broadcasts answer it: WIFI,
		// then 4G for an LTE subtype.
		AndroidBridge.registerDateTransReceiver(7);
		network(ConnectivityManager.TYPE_WIFI, 0);
		app.sendBroadcast(new Intent(AndroidBridge.CONNECTIVITY_CHANGE_ACTION));
		idle();
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		app.sendBroadcast(new Intent(AndroidBridge.CONNECTIVITY_CHANGE_ACTION));
		assertEquals(asList(call(7, "WIFI"), call(7, "4G")), lua());
	}

	@Test
	public void networkNames() {
		int mobile = ConnectivityManager.TYPE_MOBILE;
		network(mobile, TelephonyManager.NETWORK_TYPE_HSDPA);
		assertEquals("3G", AndroidBridge.getNetwork());
		network(mobile, TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals("2G", AndroidBridge.getNetwork());
		// The NR subtype and having no network at all both fall to OTHER.
		network(mobile, TelephonyManager.NETWORK_TYPE_NR);
		assertEquals("OTHER", AndroidBridge.getNetwork());
		network(-1, 0);
		assertEquals("OTHER", AndroidBridge.getNetwork());
	}

	@Test
	public void storageIsEnoughFromFiftyMegabytes() {
		File root = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// registerStats takes total, free and available blocks; at Robolectric's 4096-byte block,
		// 12800 blocks are 52,428,800 bytes, exactly the 50 MB limit, so this passes and 12799
		// fails.
		ShadowStatFs.registerStats(root, 20000, 12800, 12800);
		assertEquals("true", AndroidBridge.checkSDEnough());
		ShadowStatFs.registerStats(root, 20000, 12799, 12799);
		assertEquals("false", AndroidBridge.checkSDEnough());
		ShadowStatFs.registerStats(root, 20000, 12800, 12800);
		// Enough space on unmounted storage still answers false.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("false", AndroidBridge.checkSDEnough());
	}

	@Test
	public void linkThatStartsTheAppIsKeptForLua() {
		// A fresh activity built from a VIEW intent keeps the link until Lua reads it, and
		// cleaning empties it.
		controller = Robolectric.buildActivity(AppActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("poker13://room/42"))).setup();
		assertEquals("poker13://room/42", AndroidBridge.getHandleOpenUrl());
		AndroidBridge.cleanHandleOpenUrl();
		assertEquals("", AndroidBridge.getHandleOpenUrl());
	}

	@Test
	public void linkThatReachesTheRunningAppGoesToLua() throws Exception {
		String url = "poker13://room/7";
		// A second cache handle releases the first: 3 is released without being called, and 4 gets
		// the link.
		AndroidBridge.setLuaHandleSaveOpenUrlCacheBack(3);
		AndroidBridge.setLuaHandleSaveOpenUrlCacheBack(4);
		AndroidBridge.setLuaHandleOpenUrlBack(5);
		// The cache handle is answered at once; the open-link handle 5 only after a delay, which
		// the 1.5 second sleep outlasts.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		assertEquals(asList(release(3), call(4, url)), lua());
		Thread.sleep(1500);
		assertEquals(asList(release(3), call(4, url), call(5, url)), lua());
		// A link already delivered to Lua is not kept, so getHandleOpenUrl finds nothing.
		assertEquals("", AndroidBridge.getHandleOpenUrl());
	}

	@Test
	public void otherApps() {
		// Packages are separated by bars; Lua gets back only the installed ones (here just this
		// app), then the handle is released.
		AndroidBridge.checkAppState("com.example.none|" + OWN + "|com.example.other", 9);
		assertEquals(asList(call(9, OWN), release(9)), lua());
		assertTrue(AndroidBridge.checkOneAppState(OWN));
		assertFalse(AndroidBridge.checkOneAppState("com.example.none"));
		// isAppInstalled answers the other way round: 0 means installed, 1 missing.
		assertEquals(0, AndroidBridge.isAppInstalled(OWN));
		assertEquals(1, AndroidBridge.isAppInstalled("com.example.none"));
		// A missing package starts nothing, so the only started activity is this app's launcher,
		// AppActivity.
		AndroidBridge.openAnotherApp("com.example.none");
		AndroidBridge.openAnotherApp(OWN);
		idle();
		assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void everyBatteryChangeReachesLua() {
		// Handle 11 replaces 10, which is neither called nor released.
		AndroidBridge.getBattery(10);
		AndroidBridge.getBattery(11);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 56)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		// Each sticky broadcast answers 11, without releasing it, as charging flag and level:
		// level 57 becomes yes|0.57.
		assertEquals(asList(call(11, "yes|0.57"), call(11, "no|0.56")), lua());
	}

	private void rotate(int orientation) {
		// Copies the current configuration so that only the orientation differs.
		Configuration config = new Configuration(app.getResources().getConfiguration());
		config.orientation = orientation;
		controller.configurationChange(config);
	}

	@Test
	public void orientationChangeAnswersLua() {
		// Requests landscape and stores 12; the answer comes only from the configuration change
		// that follows.
		AndroidBridge.setLanscape("1", 12);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
		rotate(Configuration.ORIENTATION_LANDSCAPE);
		AndroidBridge.setLanscape("0", 13);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
		rotate(Configuration.ORIENTATION_PORTRAIT);
		assertEquals(asList(call(12, "1"), call(13, "0")), lua());
		// The configuration change kept the same activity rather than recreating it.
		assertSame(app, AndroidBridge.c2dx);
	}

	/** Robolectric playing the platform's geocoder. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("Guangdong");
			address.setLocality("Shenzhen");
			return asList(address);
		}
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void locationFixAnswersEachHandleOnce() {
		shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		AndroidBridge.getLocation(21);
		AndroidBridge.getLocationCity(22);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.5);
		fix.setLongitude(114.25);
		// Two fixes, yet each handle is called and released once, because the first fix zeroes
		// both.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		// Doubles are joined as Java prints them: 22.5 and 114.25 give 22.5|114.25.
		assertEquals(asList(call(21, "22.5|114.25"), release(21), call(22, "Guangdong|Shenzhen"), release(22)),
				lua());
		assertEquals(0, AndroidBridge.LOCATION_BACK + AndroidBridge.LOCATION_CITY_BACK);
	}

	@Test
	public void clipboard() {
		// Handle 30 asks before anything is on the clipboard and gets no call and no release at
		// all.
		AndroidBridge.checkTextFromClip(30);
		AndroidBridge.putTextIntoClip("room 42");
		AndroidBridge.checkTextFromClip(31);
		AndroidBridge.shareTextFromClip();
		// After clearing, handle 32 gets an empty string and is released.
		AndroidBridge.clearTextIntoClip();
		AndroidBridge.checkTextFromClip(32);
		assertEquals(asList(call(31, "room 42"), release(31), call(32, ""), release(32)), lua());
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("room 42", share.getStringExtra(Intent.EXTRA_TEXT));
		// A raw-URI clip is read back as its URI text, both for Lua and for sharing.
		app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newRawUri("", Uri.parse("poker13://room/7")));
		AndroidBridge.checkTextFromClip(33);
		AndroidBridge.shareTextFromClip();
		// Index 4 comes after the call and release pairs of handles 31 and 32.
		assertEquals(call(33, "poker13://room/7"), lua().get(4));
		share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("poker13://room/7", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void orderCheckUrlIsKept() {
		AndroidBridge.setOrderCheckUrl("https://pay.example/check");
		assertEquals("https://pay.example/check", AndroidBridge.checkOrderBackUrl);
	}

	/** Lua asks for a photo; the cropped picture waits where the crop screen writes it. */
	private ShadowActivity.IntentForResult showPhoto(int type, int handle, String action) throws Exception {
		// Written as PNG into small.jpg, the file the crop result is read from, so the later JPEG
		// check shows that the picture was re-encoded.
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF2E7D32);
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small.jpg"));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Type 1 opens the camera and type 2 the gallery, as the two callers below show.
		PhotoUtil.onShow(type, handle);
		idle();
		ShadowActivity.IntentForResult asked = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(action, asked.intent.getAction());
		return asked;
	}

	@Test
	public void galleryPictureIsCroppedAndSentAsJpeg() throws Exception {
		ShadowActivity.IntentForResult pick = showPhoto(2, 41, Intent.ACTION_PICK);
		ShadowActivity shadow = shadowOf(app);
		Uri picked = Uri.parse("content://media/external/images/media/5");
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		// The crop returns no data intent; the picture is taken from the file that showPhoto
		// wrote.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
		List<String> calls = lua();
		assertEquals(1, calls.size());
		// Strips the log line's prefix and closing parenthesis, leaving only the Base64 text.
		String base64 = calls.get(0).replaceAll("^callLuaFunctionWithString\\(41, |\\)$", "");
		byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
		// JPEG files open with the bytes FF D8; read low byte first, they make 0xD8FF.
		assertEquals(0xD8FF, (jpeg[0] & 0xFF) | (jpeg[1] & 0xFF) << 8);
	}

	@Test
	public void cameraPictureIsCroppedAndCancelSendsNothing() throws Exception {
		ShadowActivity.IntentForResult shot = showPhoto(1, 42, MediaStore.ACTION_IMAGE_CAPTURE);
		ShadowActivity shadow = shadowOf(app);
		// The camera writes to this URI, which then becomes the crop's input.
		Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadow.receiveResult(shot.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(photo, crop.intent.getData());
		// A cancelled crop clears the open-crop flag and sends Lua nothing, not even a release.
		shadow.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertFalse(PhotoUtil.isOpenImageCrop);
		assertEquals(asList(), lua());
	}
}
