/*
 * Checks external storage: whether it is mounted, and whether at least 50 MB (52,428,800 bytes) is
 * free for the app.
 */
package air.com.belridex.android.ChinesePokerMobile.util;

import android.os.Environment;
import android.os.StatFs;

public class BelridexUtil {

	/** Free bytes the game needs on external storage: 50 MB. */
	public static final long MIN_EXTERNAL_STORAGE_BYTES = 50L * 1024 * 1024;

	public static boolean isSDCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isExternalStorageEnough() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// getAvailableBytes counts only the blocks free to apps, not those reserved for the
		// system.
		return stat.getAvailableBytes() >= MIN_EXTERNAL_STORAGE_BYTES;
	}
}
