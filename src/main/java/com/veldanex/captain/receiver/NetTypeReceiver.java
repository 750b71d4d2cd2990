/*
 * Tracks the device's current connection kind in static state shared by the whole process. The
 * init method seeds it once from the active network. Each broadcast delivered to onReceive
 * recomputes it, refreshes the stored Wi-Fi SSID and BSSID, then dispatches to a handler for no
 * network, mobile or Wi-Fi. Static getters let other code read the last seen type, whether any
 * network is up, and the Wi-Fi identifiers. An active network that is neither Wi-Fi nor mobile
 * counts as none.
 */
package com.veldanex.captain.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.veldanex.captain.base.App;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;

public class NetTypeReceiver extends BroadcastReceiver {

	private static final String tag = NetTypeReceiver.class.getName();
	/**
	 * These are this class's own codes, not ConnectivityManager's TYPE_ constants; only these
	 * three values are ever stored in currentNetType.
	 */
	public static final int NET_TYPE_NONE = 8000;
	public static final int NET_TYPE_WIFI = 8001;
	public static final int NET_TYPE_MOBILE = 8002;

	private static boolean isInit = false;
	/**
	 * Volatile, so a type written by onReceive is visible to readers of the static getters on
	 * other threads.
	 */
	private static volatile int currentNetType = NET_TYPE_NONE;

	private static String wifiSSID;

	private static String wifiBSSID;

	/**
	 * Runs its body at most once; after that only onReceive updates the type. It does not fill the
	 * SSID and BSSID, so those stay null until the first broadcast.
	 */
	public static void init(Context context) {
		if (!isInit) {
			isInit = true;
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null) {
				int type = info.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					currentNetType = NET_TYPE_WIFI;
				}
				else if (type == ConnectivityManager.TYPE_MOBILE) {
					currentNetType = NET_TYPE_MOBILE;
				}
				else {
					currentNetType = NET_TYPE_NONE;
				}
			}
			else{
				currentNetType = NET_TYPE_NONE;
			}
			L.i(tag, "当前网络类型为：" + currentNetType);
		}
	}

	/**
	 * True only for Wi-Fi or mobile; for example, the starting value NET_TYPE_NONE (8000) gives
	 * false.
	 */
	public static boolean getHasNetStatus() {
		return currentNetType == NET_TYPE_WIFI || currentNetType == NET_TYPE_MOBILE;
	}
	
	public static int getCurrentNetType(){
		return currentNetType;
	}

	@Override public void onReceive(Context context, Intent intent) {
		// 获取链接管理器
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取正在使用的网络连接的网络信息
		NetworkInfo info = null;
		// A null manager leaves info null, which falls through to NET_TYPE_NONE below.
		if (connectivityManager != null) {
			info = connectivityManager.getActiveNetworkInfo();
		}
		if (info != null) {
			int type = info.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				currentNetType = NET_TYPE_WIFI;
			}
			else if (type == ConnectivityManager.TYPE_MOBILE) {
				currentNetType = NET_TYPE_MOBILE;
			}
			else {
				currentNetType = NET_TYPE_NONE;
			}
		}
		else {
			currentNetType = NET_TYPE_NONE;
		}
		L.i(tag, "当前网络类型：" + currentNetType);
		// Must come after the type update, because initWifiInfo reads getCurrentNetType to decide
		// whether to query Wi-Fi.
		initWifiInfo();
		handleNetChanged();
	}

	private void handleNetChanged() {
		if (currentNetType == NET_TYPE_NONE) {
			handleNoneNet();
		}
		else if (currentNetType == NET_TYPE_MOBILE) {
			// 是移动数据网络
			handleMobileNet();
		}
		else if (currentNetType == NET_TYPE_WIFI) {
			// WIFI网络
			handleWifiNet();
		}
	}

	private void handleNoneNet() {
		L.i(tag, "无网络连接");
	}

	private void initWifiInfo() {
		// Cleared first so that after leaving Wi-Fi, or when the query fails, old identifiers are
		// not reported.
		wifiSSID = null;
		wifiBSSID = null;
		if (getCurrentNetType() == NetTypeReceiver.NET_TYPE_WIFI) {
			WifiInfo mWifiInfo = null;
			try {
				WifiManager mWifiManager = (WifiManager) App.get()
						.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				mWifiInfo = mWifiManager.getConnectionInfo();
			} catch (Exception e) {}
			if (mWifiInfo != null) {
				wifiSSID = mWifiInfo.getSSID();
				wifiBSSID = mWifiInfo.getBSSID();
			}
		}
	}
	
	public static final String getWifiSSID() {
		// Callers get an empty string rather than null whenever LText.empty reports the value
		// empty.
		return LText.empty(wifiSSID) ? "" : wifiSSID;
	}
	
	public static final String getWifiBSSID() {
		return LText.empty(wifiBSSID) ? "" : wifiBSSID;
	}

	private void handleMobileNet() {
		L.i(tag, "移动网络连接");
		handleHasNet();
	}

	private void handleWifiNet() {
		L.i(tag, "WIFI网络连接");
		handleHasNet();
	}

	private void handleHasNet() {//有网络连接
	}

}
