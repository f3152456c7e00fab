/*
 * Checks network connectivity in two ways: whether the active network is connected, and which kind
 * is connected. Wifi is checked before mobile data.
 */
package com.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	private static final String TAG = "NetworkUtil";

	/** 手机无网络 */
	public static final int NETWORK_TYPE_NONE = -1;
	/** wifi网络 */
	public static final int NETWORK_TYPE_WIFI = 1;


	public static final int NETWORK_TYPE_MOBILE = 2;

	/**
	 * 判断是否打开网络
	 *
	 */
	public static boolean checkNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated the same as having no network.
		if (manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			}
		}

		return false;
	}

	public static int getCurrentNetType(Context mContext) {
		int type = NETWORK_TYPE_NONE;
		ConnectivityManager connManager;
		connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo gprs = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Wifi is checked first, so a device connected to both wifi and mobile data reports
			// NETWORK_TYPE_WIFI (1).
			if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
				type = NETWORK_TYPE_WIFI;//wifi网络可用

			}else if(gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED){
				type = NETWORK_TYPE_MOBILE;//移动网络可用
			}else{
				type = NETWORK_TYPE_NONE;//没有任何网络可用

			}
			return  type;
	}
}
