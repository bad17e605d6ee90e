/*
 * Gets a single location fix for Lua. start asks the best enabled provider for one update,
 * delivered on the main looper. onLocationChanged then stores latitude, longitude and the geocoded
 * province and city in AndroidBridge's static fields. On the GL thread it answers whichever of the
 * location and city handles are set. Both handles are read and zeroed before either is answered,
 * so each is called and released at most once per fix, and a later fix finds nothing to answer.
 */
package air.com.belridex.android.ChinesePokerMobile.location.service;

import air.com.belridex.android.ChinesePokerMobile.util.AndroidBridge;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Asks the platform for one location fix, then answers the Lua handles that getLocation and
 * getLocationCity stored: each once, released and set back to 0.
 */
public class LocationService implements LocationListener {

	private static final String TAG = "LocationService";
	private final Context mContext;

	public LocationService(Context context) {
		mContext = context;
	}

	public void start() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			// With enabledOnly true, only a switched-on provider is returned; with none it gives
			// null, which requestSingleUpdate rejects, so control lands in the catch below.
			String provider = manager.getBestProvider(new Criteria(), true);
			manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
		} catch (Exception e) {
			// No permission, or no provider enabled: no fix comes.
			Log.i(TAG, "no location: " + e);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		AndroidBridge.Latitude = location.getLatitude();
		AndroidBridge.Longitude = location.getLongitude();
		try {
			// Geocoding can throw, for example without a network; then Province and City keep
			// whatever they held before.
			List<Address> addresses = new Geocoder(mContext).getFromLocation(AndroidBridge.Latitude,
					AndroidBridge.Longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				AndroidBridge.Province = addresses.get(0).getAdminArea();
				AndroidBridge.City = addresses.get(0).getLocality();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AndroidBridge.c2dx.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				int back = AndroidBridge.LOCATION_BACK;
				int cityBack = AndroidBridge.LOCATION_CITY_BACK;
				// Zeroed before the calls, so a second fix that arrives before Lua sets new
				// handles answers nothing.
				AndroidBridge.LOCATION_BACK = AndroidBridge.LOCATION_CITY_BACK = 0;
				answerOnce(back, AndroidBridge.Latitude + "|" + AndroidBridge.Longitude);
				answerOnce(cityBack, AndroidBridge.Province + "|" + AndroidBridge.City);
			}
		});
	}

	/**
	 * A handle of 0 means Lua asked for nothing; a set handle is called once and then released so
	 * Lua can drop it.
	 */
	private static void answerOnce(int back, String value) {
		if (back > 0) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(back, value);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(back);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
