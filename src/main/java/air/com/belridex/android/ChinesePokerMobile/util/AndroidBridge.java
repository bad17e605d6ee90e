/*
 * Static bridge that Lua game code calls for device details, permissions, a first-run flag,
 * clipboard, network type, battery, incoming URLs, orientation and location. Most methods use the
 * static activity c2dx, which must be assigned before they run. Results go back either as return
 * values (often "1"/"2" or "true"/"false" strings) or through integer Lua function handles.
 * One-shot handles are called once and released. Long-lived handles are kept in static fields that
 * receivers, timers and other classes read later. Clipboard, launch and share work is posted with
 * runOnUiThread, and calls into Lua go through runOnGLThread.
 */
package air.com.belridex.android.ChinesePokerMobile.util;

import air.com.belridex.android.ChinesePokerMobile.location.service.LocationService;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AndroidBridge {
	
	private static String TAG = "AndroidBridge";
	/**
	 * Activity used as the context by most methods here; every such method throws a
	 * NullPointerException if this is still null.
	 */
	public static Cocos2dxActivity c2dx;
	/**
	 * Started by getLocation and getLocationCity, so it must be assigned before either is called.
	 */
	public  static LocationService locationService;

	/**
	 * Replaced at run time by setOrderCheckUrl.
	 */
	public static String checkOrderBackUrl ="http://order.example/";
	public static float m_battery = 1.0f;
	/**
	 * Computed once when the class loads, from the external storage root plus a trailing slash.
	 */
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

	/**
	 * The two requests sit in separate try blocks so an exception from the first still lets the
	 * second run.
	 */
	public static void requestPermissions(){
		Log.i(TAG, "requestPermissions======>>>");

		try {

            NBPermission.getPermission(c2dx, true, true, Manifest.permission.READ_PHONE_STATE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            NBPermission.getPermission(c2dx, true, true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}


	/**
	 * Reads the preference file "share" under a key made from the package name, e.g. "a.b" gives
	 * "a.b_isFirstRun". The default is true, so this returns 1 until setAppFirstRun has stored
	 * false.
	 */
	public static int getAppFirstRun() {
		String DATA_STRING = "share";
		String KEY_FIRST_RUN = c2dx.getPackageName() + "_isFirstRun";
		SharedPreferences preferences = c2dx.getSharedPreferences(DATA_STRING,
				Context.MODE_PRIVATE);
		Boolean flag = preferences.getBoolean(KEY_FIRST_RUN, true);
		if (flag) {
			return 1;
		}
		return 0;
	}

	public static void setAppFirstRun() {
		String DATA_STRING = "share";
		String KEY_FIRST_RUN = c2dx.getPackageName() + "_isFirstRun";
		SharedPreferences preferences = c2dx.getSharedPreferences(DATA_STRING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_FIRST_RUN, false);
		// apply updates the in-memory preferences at once and writes to disk later, so a following
		// getAppFirstRun already returns 0.
		editor.apply();
	}





	/**
	 * Returns "" if the telephony service lookup throws, if the subscriber id is null, or if
	 * reading it throws. The permission request only shows a prompt and does not wait, so the read
	 * goes ahead without the grant.
	 */
	public static String getImsi() {
		TelephonyManager mTelephonyManager ;
		try {
			mTelephonyManager = (TelephonyManager) c2dx.getSystemService(Context.TELEPHONY_SERVICE);
		}catch (Exception e){
			e.printStackTrace();return "";
		}
		try {

			String phone_state_permission =android.Manifest.permission.READ_PHONE_STATE;
			if (ActivityCompat.checkSelfPermission(c2dx,phone_state_permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(c2dx, new String[]{phone_state_permission},1000) ;
			}
			String imsi = mTelephonyManager.getSubscriberId();
			if (imsi == null){return "";}
			return imsi;
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Without READ_PHONE_STATE this asks for it and returns "" at once; the caller must call again
	 * after the user grants it. A null TelephonyManager also yields "".
	 */
	public static String getImei(){
		if (ContextCompat.checkSelfPermission(c2dx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(c2dx, new String[]{Manifest.permission.READ_PHONE_STATE},1000) ;
			return "";
		}
		String imei = null;
		TelephonyManager telephonyManager = (TelephonyManager) c2dx.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			imei =telephonyManager.getDeviceId();
			// When no usable id exists, a new random one is made on every call. For example,
			// nextLong giving hex 1a2b3c4d5e6f7081 is cut to 15 characters, "1a2b3c4d5e6f708",
			// then uppercased; leading zeros are kept, so it is always 15 long.
			if (imei == null || imei.length() == 0 || "0".equals(imei)) {
				Random random = new Random();
				long randomNumber = random.nextLong();
				imei = String.format("%016x", randomNumber).substring(0, 15);
			}
		}
		if(imei == null){imei="";}
		return imei.toUpperCase(); //小写转大写

	}


	/**
	 * Returns "" when the Wi-Fi service is missing or its lookup throws; otherwise it returns
	 * whatever the current connection info reports.
	 */
	public static String getMacAdd() {
		WifiManager wifi;
		try {
			wifi = (WifiManager) c2dx
					.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
		}catch (Exception e){
			e.printStackTrace();return "";
		}
		if(wifi==null){
			return "";
		}
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}


	// 获取设备型号
		public static String getDeviceModel() {

			return Build.MODEL;

		}

		// 获取系统版本
		public static String getSystemVersion() {

			return Build.VERSION.RELEASE;
		}

		// 震动
		public static void vibrator() {

			Vibrator vibrator = (Vibrator) c2dx
					.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				// Vibrates for 100 milliseconds, and only when the service exists.
				vibrator.vibrate(100);
			}
		}

		public static String OPEN_LOCCTION = "0";
		public static double Latitude = 0;
		public static double Longitude = 0;
		public static String Province = "";
		public static String City = "";
		
		
		
		
		
	


		/**
		 * Deletes the two WebView database files by name from the app's database directory; a
		 * missing file is ignored because the return value is not checked.
		 */
		public static void clearWebViewCache() {// 清除webView 缓存
			System.out.println("-clearWebViewCache--");
			c2dx.deleteDatabase("webview.db");
			c2dx.deleteDatabase("webviewCache.db");
			  
		}
		
		
		public static void setOrderCheckUrl(String url){
			checkOrderBackUrl = url;
		}
		
		
		
		
		

	/**
	 * Lua function handles below use 0 to mean "none registered"; callers such as setHandleOpenUrl
	 * and BatteryReceiver test for > 0.
	 */
	public static int NET_CHANGE_BACK = 0;
	public static String LOCAL_OPEN_URL = "";
	public static int HANDLE_CALL_BACK = 0;
	public static int HANDLE_CALL_BACK_SAVE_OPEN_URL_CACHE = 0;
	public static int GET_BATTERY_BACK = 0;
	public static String IPtype = "V4";
	public static int LAND_SCCAPE_BACK = 0;
	public static int LOCATION_BACK = 0;
	public static int LOCATION_CITY_BACK = 0;

	
/**
 * Maps the active network to 0 (none or unrecognised), 1 Wi-Fi, 4 LTE, 3 for the listed 3G
 * subtypes and 2 for GPRS, EDGE or CDMA. For example, an HSDPA mobile link gives 3; a mobile
 * subtype outside these lists stays 0.
 */
public static int getCurrentNetType(Context context) {  /* 判断网络状态  */   
    int type = 0;    
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);    
    NetworkInfo info = cm.getActiveNetworkInfo();    
    if (info == null) {        
        type = 0;    
    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {         
        type = NETWORK_WIFI;    
    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {            
        int subType = info.getSubtype();            
        if (subType == TelephonyManager.NETWORK_TYPE_LTE) {                
            type = NETWORK_4G;            
        } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {                
            type = NETWORK_3G;            
        } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS                    || subType == TelephonyManager.NETWORK_TYPE_EDGE                    || subType == TelephonyManager.NETWORK_TYPE_CDMA) {                
            type = NETWORK_2G;            
        }        
    }        
    return type;
}

public static final int NETWORK_WIFI = 1; // wifi网络  
public static final int NETWORK_4G = 4; // "4G"网络  
public static final int NETWORK_3G = 3; // "3G"网络  
public static final int NETWORK_2G = 2; // "2G"网络  

public static String getNetwork(){
	// Indices line up with the codes minus one, so code 3 reads NetWorkType[2] = "3G".
	String[] NetWorkType = new String[]{"WIFI","2G","3G","4G"};
	int netType = getCurrentNetType(c2dx);
	String type = "OTHER";
	// Only codes 1 to 4 index the array; 0 leaves "OTHER".
	if(netType>0 && netType <5){
		type = NetWorkType[netType-1];
	}
	return type;
}
	
	
	/**
	 * Returns the strings "true" or "false" for Lua, "true" only when both BelridexUtil checks
	 * pass.
	 */
	public static String checkSDEnough(){
		boolean check = false;
		if(BelridexUtil.isSDCardPresent() && BelridexUtil.isExternalStorageEnough()){
			check = true;
		}
		
		return check ?"true":"false";
	}

	
	/**
	 * Each call registers another NetChangeReceiver instance, then stores the handle in
	 * NET_CHANGE_BACK.
	 */
	public static void registerDateTransReceiver(int BackLua) {// 注册网络变化的监听
		Log.i(TAG,"register receiver android.net.conn.CONNECTIVITY_CHANGE");
		IntentFilter filter = new IntentFilter();
		filter.addAction(CONNECTIVITY_CHANGE_ACTION);
		filter.setPriority(1000);
		c2dx.registerReceiver(new NetChangeReceiver(), filter);
		
		NET_CHANGE_BACK = BackLua;
	}
	
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	
	/**
	 * Delivers an incoming URL in up to two ways. If the cache handle is set, it gets the URL at
	 * once on the GL thread. If the main handle is set, it gets the URL after a 1000 ms delay.
	 * Otherwise the URL is kept in LOCAL_OPEN_URL for Lua to fetch later. Neither handle is
	 * released, so both fire again for every later URL.
	 */
	public static void setHandleOpenUrl(final  String url) {
		if(HANDLE_CALL_BACK_SAVE_OPEN_URL_CACHE >0){
		c2dx.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(HANDLE_CALL_BACK_SAVE_OPEN_URL_CACHE,url);
            }
          });
		}
		if(HANDLE_CALL_BACK >0){
		// A new Timer is made per URL; its task runs on the timer's own thread and then hands off
		// to the GL thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				c2dx.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(HANDLE_CALL_BACK,url);
		            }
		          });
				// Cancelling the timer ends its thread once this one-shot task has run.
				timer.cancel();
				
			}
			
		},1000);
		}else{
			// Only the latest URL is kept; a second call before Lua reads it overwrites the first.
			LOCAL_OPEN_URL = url;	
		}
	}
	
	
	public static String getHandleOpenUrl() {
		return LOCAL_OPEN_URL;
	}
	
	/**
	 * Resetting to "" stops Lua from handling the same stored URL a second time.
	 */
	public static void cleanHandleOpenUrl(){
		LOCAL_OPEN_URL = "";
	}
	

	/**
	 * The previous handle is released, then overwritten.
	 */
	public static void setLuaHandleOpenUrlBack(int backluaHandleUrlFun) {
		if(HANDLE_CALL_BACK > 0){
			// 已经有注册了，首先清空
			Cocos2dxLuaJavaBridge.releaseLuaFunction(HANDLE_CALL_BACK);
		}
		HANDLE_CALL_BACK = backluaHandleUrlFun;
	}
	
	/**
	 * Same release-then-replace rule as setLuaHandleOpenUrlBack, for the handle that receives each
	 * URL immediately.
	 */
	public static void setLuaHandleSaveOpenUrlCacheBack(int backluaHandleUrlFun) {
		if(HANDLE_CALL_BACK_SAVE_OPEN_URL_CACHE > 0){
			Cocos2dxLuaJavaBridge.releaseLuaFunction(HANDLE_CALL_BACK_SAVE_OPEN_URL_CACHE);
		}
		HANDLE_CALL_BACK_SAVE_OPEN_URL_CACHE = backluaHandleUrlFun;
	}
	
	
	
	/**
	 * Splits on '|' (escaped because split takes a regex) and returns the installed names joined
	 * with '|' in input order. For example, "a|b|c" with only b and c installed gives "b|c"; none
	 * installed gives "". The handle is called on the current thread and released.
	 */
	public static void checkAppState(String appKeys,int BackLua) {
	

		String[] keys = appKeys.split("\\|");
		// Refreshes the shared cached PackageManager before the lookups.
		mPackageManager = c2dx.getPackageManager();
		PackageInfo pi=null;
		String backInstalledApps="";
		for(int i=0;i<keys.length;i++){
			String key = keys[i];
			try {
				pi = mPackageManager.getPackageInfo(key, 0);
			} catch (PackageManager.NameNotFoundException e) {
				 pi = null;
				 e.printStackTrace();
			} 
		
			
			if(pi != null){
				if(backInstalledApps.equals("")){ backInstalledApps=key;
				}else{backInstalledApps=backInstalledApps + "|"+key;}
				
			}
			
		}
		
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(BackLua,backInstalledApps);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(BackLua);
		return;
	}

	  /**
	   * Shared cache assigned by both checkAppState and checkOneAppState before use.
	   */
	  private static PackageManager	mPackageManager;
		/**
		 * True when getPackageInfo finds the package; a missing package is caught and yields
		 * false.
		 */
		public static boolean checkOneAppState(String packageName){
			PackageInfo packageInfo=null;
			try {
			 mPackageManager = c2dx.getPackageManager();
			 packageInfo = mPackageManager.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e){
				 e.printStackTrace();
			}
			return packageInfo !=null;
		}
		
		/**
		 * Posts the launch to the UI thread and silently does nothing when the package has no
		 * launch intent.
		 */
		public static void openAnotherApp(final String packageName) {
			try {
				Runnable runnable = new Runnable() {
		              @Override
		              public void run() {
		                      Intent startIntent = c2dx.getPackageManager().getLaunchIntentForPackage(packageName); 
		                      if(startIntent != null){
		                    	  c2dx.startActivity(startIntent);
		                      }
		              }
		          };
		          c2dx.runOnUiThread(runnable);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	        return;
		}
	
		
		/**
		 * Kept so the next getBattery call can unregister the previous receiver before registering
		 * a new one.
		 */
		private static BatteryReceiver batteryReceiver;
		public static void getBattery(int batteryLua) { //获取手机电量
			 
			  IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			  // ACTION_BATTERY_CHANGED is a sticky broadcast, so the new receiver gets the current
			  // level at once and again on each change. Each call replaces the receiver.
			  if (batteryReceiver != null) {
				  c2dx.getApplicationContext().unregisterReceiver(batteryReceiver);
			  }
			  batteryReceiver = new BatteryReceiver();
			  c2dx.getApplicationContext().registerReceiver(batteryReceiver, intentFilter);
			  
			  // Stored for BatteryReceiver to read on each broadcast; it is never released here,
			  // so it keeps firing until replaced.
			  GET_BATTERY_BACK = batteryLua;
		}

	/**
	 * Sets "V6" when it meets an IPv6 address that is neither loopback nor link-local, which ends
	 * the search, and "V4" for a non-loopback IPv4 address. Otherwise IPtype keeps its last value,
	 * which starts as "V4".
	 */
	static public String deviceIPType(){
		String hostIp = null;
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();

			NetworkInterface ni;
			search:
			while (nis.hasMoreElements()) {
				ni = nis.nextElement();
				Enumeration<InetAddress> ias = ni.getInetAddresses();
				while (ias.hasMoreElements()) {
					InetAddress ia = ias.nextElement();
					if (ia instanceof Inet6Address) {
						String ip = ia.getHostAddress();
						// Skips the loopback IPv6 address in its zone-suffixed form.
						if ("::1%1".equals(ip)) {
							continue;
						}
						// Addresses starting with "fe80" are link-local and do not count;
						// addresses shorter than four characters are only logged.
						if (ip.length() >= 4 && !ip.substring(0, 4).equals("fe80")) {
							IPtype = "V6";
							break search;
						}
						Log.i(TAG,"ip1="+ip);
						continue;

				}
					
					// IPV4
				if (!"127.0.0.1".equals(ia.getHostAddress())) {
						hostIp = ia.getHostAddress();
						IPtype = "V4";
						// This break leaves only the inner loop, so later interfaces are still
						// scanned and a global IPv6 address found there still sets "V6".
						break;
					}

				}
			}
		} catch (SocketException e) {
			Log.i(TAG,"SocketException");
			e.printStackTrace();

		}
		Log.i(TAG,"hostIp= "+hostIp);
		return IPtype;
	}
	
	/**
	 * "1" requests landscape and any other value portrait. The handle is only stored in
	 * LAND_SCCAPE_BACK, not called here.
	 */
	public static void setLanscape(String info,int landBack){
		LAND_SCCAPE_BACK = landBack;
		if("1".equals(info)){
			c2dx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			c2dx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
	}
	
	
	 
	
	/**
	 * Stores the handle and starts the shared location service; getLocation uses the same service
	 * with its own handle field.
	 */
	public static void getLocationCity(int back){
		LOCATION_CITY_BACK = back;
		locationService.start();  // 定位SDK
	}
	
	public static void getLocation(int back){
		LOCATION_BACK = back;
		locationService.start();
		
	}

	/**
	 * Returns "2" for a suspected emulator and "1" otherwise. The dial intent is only resolved to
	 * see whether a dialer exists, never started.
	 */
	public static String isEmulator() {//检测模拟器
		boolean result= false;
		Intent dialIntent = new Intent();
		dialIntent.setData(Uri.parse("tel:" + "123456"));
		dialIntent.setAction(Intent.ACTION_DIAL);
		boolean canDial  = (dialIntent.resolveActivity(c2dx.getPackageManager()) != null);
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean hasBluetooth  =  !(bluetoothAdapter == null || TextUtils.isEmpty(bluetoothAdapter.getName()));
		SensorManager sensorManager =(SensorManager) c2dx.getSystemService(Context.SENSOR_SERVICE);
		boolean hasLightSensor  =  (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null);
		// Because && binds tighter than ||, the BRAND and DEVICE "generic" tests form one term
		// that needs both to match. Any other single term matching is enough to give true.
		if ((Build.FINGERPRINT.startsWith("generic"))
				|| (Build.FINGERPRINT.toLowerCase().contains("vbox"))
				|| (Build.FINGERPRINT.toLowerCase().contains("test-keys"))
				|| (Build.MODEL.contains("google_sdk"))
				|| (Build.MODEL.contains("Emulator"))
				|| (Build.SERIAL.equalsIgnoreCase("unknown"))
				|| (Build.SERIAL.equalsIgnoreCase("android"))
				|| (Build.MODEL.contains("Android SDK built for x86"))
				|| (Build.MANUFACTURER.contains("Genymotion"))
				|| (Build.BRAND.startsWith("generic"))
				&& (Build.DEVICE.startsWith("generic"))
				|| ("google_sdk".equals(Build.PRODUCT))
				|| (((TelephonyManager) c2dx.getSystemService(Context.TELEPHONY_SERVICE))
				.getNetworkOperatorName().toLowerCase()
				.equals("android"))
				){
			result = true; } else{result =false;}

		// 无拨号、蓝牙或光线传感器时也视为模拟器
		if(!(canDial && hasBluetooth && hasLightSensor)){
			result = true;
		}
		return result ?"2":"1";
	}
	
	/**
	 * The clipboard is set on the UI thread with a plain-text clip carrying the given text.
	 */
	public static void putTextIntoClip(final String text){
		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) c2dx
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// Creates a new text clip to put on the clipboard
					ClipData clip = ClipData.newPlainText("HajuCopy", text);
					// Set the clipboard's primary clip.
					clipboard.setPrimaryClip(clip);
				}
			};
			c2dx.runOnUiThread(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Clears by replacing the primary clip with an empty plain-text clip rather than removing it.
	 */
	public static void clearTextIntoClip(){
		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) c2dx
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// Creates a new empty text clip
					ClipData clip = ClipData.newPlainText(null, "");
					// Set the clipboard's primary clip.
					clipboard.setPrimaryClip(clip);
				}
			};
			c2dx.runOnUiThread(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Reads the first clipboard item as text on the UI thread, then calls and releases the handle
	 * on the GL thread. If the clipboard is empty or has no items, the handle is neither called
	 * nor released.
	 */
	public static void checkTextFromClip( final int luaback){
		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) c2dx
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = clipboard.getPrimaryClip();
					if(clip != null&& clip.getItemCount()>0){
					ClipData.Item item = clip.getItemAt(0);
					if (null != item) {
						final String txt = item.coerceToText(c2dx).toString();
						c2dx.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaback,txt);
								Cocos2dxLuaJavaBridge.releaseLuaFunction(luaback);
							}
						});
						
					}}
				}
			};
			c2dx.runOnUiThread(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Opens a share chooser with the first clipboard item as plain text; nothing happens when the
	 * clipboard is empty.
	 */
	public static void shareTextFromClip(){
		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) c2dx
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = clipboard.getPrimaryClip();
					if(clip != null&& clip.getItemCount()>0){
					ClipData.Item item = clip.getItemAt(0);
					if (null != item) {
						 CharSequence sequence = item.coerceToText(c2dx);
						 Intent shareIntent = new Intent();
						 shareIntent.setAction(Intent.ACTION_SEND);
						 shareIntent.setType("text/plain");
						 shareIntent.putExtra(Intent.EXTRA_TEXT, sequence.toString());
						 c2dx.startActivity(Intent.createChooser(shareIntent, "分享进房"));
					
					}}
					
				}
			};
			c2dx.runOnUiThread(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	
	/**
	 * Returns 0 when the package is installed and 1 when it is not, found by a linear scan of
	 * every installed package.
	 */
	public static int isAppInstalled(String pkn){
		List<PackageInfo> pInfo = c2dx.getPackageManager().getInstalledPackages(0);
		if(pInfo != null){
			for(int i=0; i<pInfo.size();i++){
				PackageInfo pi = pInfo.get(i);
				if(pkn.equals(pi.packageName)){
					return 0;
				}
			}
		}
		return 1;
	}

}
