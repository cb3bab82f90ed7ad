/*
 * Checks whether the device has an active network that is available, and when it does not, posts
 * message 0 to a shared NetErrorHandler so the error gets logged.
 */
package cn.melvotia.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.melvotia.sdk.handler.SafeHandler;

public final class NetworkUtil {
	static String TAG = "NetWorkUtil";
	/**
	 * Holds the last context passed in, which is used only in the debug log line.
	 */
	private static Context mContext = null;

	public static boolean isNetworkAvailable(Context context) {
		boolean available = false;
		mContext = context;
		try {
			Logger.debug(TAG, "mContext = " + mContext + ";");
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ai = cm.getActiveNetworkInfo();
			// A null result means there is no active network, so available stays false.
			if (ai != null) {
				available = ai.isAvailable();
			}
		} catch (Exception e) {
			// Any exception leaves available false, so it counts the same as having no network.
			e.printStackTrace();
		}
		if (!available) {
			handler.sendEmptyMessage(0);
		}
		return available;
	}

	private static SafeHandler handler = new NetErrorHandler();
}
