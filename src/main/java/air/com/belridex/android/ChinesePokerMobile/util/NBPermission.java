/*
 * Requests Android runtime permissions through XXPermissions and reports the outcome to the player
 * with Chinese toasts. When a permission is refused with the quick flag set, it can also show a
 * dialog that opens the app's permission settings. The Activity from the latest call is kept in a
 * static field that every callback and dialog uses.
 */
package air.com.belridex.android.ChinesePokerMobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class NBPermission {
	private static final String TAG = "NBSDKPermission";
	/**
	 * Overwritten on each call, even when check is false, so callbacks of an earlier request use
	 * whichever Activity was passed last.
	 */
	private static Activity sContext;

	// 获取权限
	public static void getPermission(Context context, boolean check, final boolean isOpenGuide, String... permissions) {
		// The cast sits outside the try block, so a context that is not an Activity throws
		// ClassCastException to the caller.
		sContext = (Activity) context;

		if (!check) {
			return;
		}

		try {
			// When every requested permission is already held, only a toast is shown and no
			// request is made.
			if (XXPermissions.isHasPermission(context, permissions)) {
				Toast.makeText(sContext, "已经获得所需所有权限", Toast.LENGTH_LONG).show();
			} else {
				XXPermissions permission = XXPermissions.with(sContext);

				permission.permission(permissions).request(new OnPermission() {

					@Override
					public void noPermission(List<String> denied_list, boolean quick) {
						if (quick) {
							Toast.makeText(sContext, "被永久拒绝授权", Toast.LENGTH_SHORT).show();
							if (isOpenGuide) {
								AlertDialog.Builder dialog = new AlertDialog.Builder(sContext);
								dialog.setTitle("开启权限引导");
								dialog.setMessage("被您永久禁用的权限为应用必要权限，是否需要引导您去手动开启权限呢？");
								dialog.setPositiveButton("好的", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 跳转到应用权限设置页
										XXPermissions.gotoPermissionSettings(sContext);
									}
								});
								dialog.setNegativeButton("下一次", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										return;
									}
								});
								dialog.show();
							}

						} else {
							Toast.makeText(sContext, "获取权限失败，可能无法正常游戏", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void hasPermission(List<String> granted, boolean isAll) {
						if (!isAll) {
							Toast.makeText(sContext, "部分权限未正常授予，可能无法正常游戏", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		} catch (Exception e) {
			Toast.makeText(sContext, "获取权限时发生了错误，请检查清单是否配置权限，或者其他:" + e.toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

}
