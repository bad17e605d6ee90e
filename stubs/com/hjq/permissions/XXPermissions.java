/*
 * Replacement for XXPermissions (com.hjq.permissions is not served): the members this project
 * calls, on the platform's runtime-permission API. A headless fragment asks for the permissions
 * and receives the answer.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

	private static final int REQUEST_CODE = 0x3c1;
	private final Activity mActivity;
	private String[] mPermissions = new String[0];

	private XXPermissions(Activity activity) {
		mActivity = activity;
	}

	public static XXPermissions with(Activity activity) {
		return new XXPermissions(activity);
	}

	public XXPermissions permission(String... permissions) {
		mPermissions = permissions;
		return this;
	}

	/** True when every permission is granted. */
	public static boolean isHasPermission(Context context, String... permissions) {
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Answers at once when all are granted; otherwise the platform asks the user. */
	public void request(OnPermission callback) {
		if (isHasPermission(mActivity, mPermissions)) {
			callback.hasPermission(Arrays.asList(mPermissions), true);
			return;
		}
		PermissionFragment fragment = new PermissionFragment();
		fragment.mPermissions = mPermissions;
		fragment.mCallback = callback;
		mActivity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG)
				.commitAllowingStateLoss();
	}

	/** Opens the app's details screen in Settings, where the user can grant what was refused. */
	public static void gotoPermissionSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static final class PermissionFragment extends Fragment {

		public static final String TAG = "XXPermissions";
		String[] mPermissions;
		OnPermission mCallback;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestPermissions(mPermissions, REQUEST_CODE);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			if (requestCode != REQUEST_CODE) {
				return;
			}
			List<String> granted = new ArrayList<String>();
			List<String> denied = new ArrayList<String>();
			boolean quick = false;
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					granted.add(permissions[i]);
				} else {
					denied.add(permissions[i]);
					// Without a rationale to show, the user chose not to be asked again.
					quick |= !getActivity().shouldShowRequestPermissionRationale(permissions[i]);
				}
			}
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (!granted.isEmpty()) {
				mCallback.hasPermission(granted, denied.isEmpty());
			}
			if (!denied.isEmpty()) {
				mCallback.noPermission(denied, quick);
			}
		}
	}
}
