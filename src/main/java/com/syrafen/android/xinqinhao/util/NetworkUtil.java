package com.syrafen.android.xinqinhao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.syrafen.android.xinqinhao.app.MyApplication;

/**
 * 网络操作类
 *
 */
public class NetworkUtil {

	/**
	 * 检查是否通过未漫游的移动网络(UMTS)连接
	 * @return 已连接true,否则false
	 */
	public static boolean checkGprsNetwork() {
		boolean isWapGprsConnected = false;
		// Needs MyApplication.context to be set before any of these checks run.
		ConnectivityManager concnectivityManager = (ConnectivityManager) MyApplication.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) MyApplication.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = concnectivityManager.getActiveNetworkInfo();
		// No active network means not connected.
		if (info == null) {
			return isWapGprsConnected;
		}
		int netType = info.getType();
		int netSubtype = info.getSubtype();
		// Only the UMTS subtype qualifies; other mobile subtypes, roaming or Wi-Fi all return
		// false.
		if (netType == ConnectivityManager.TYPE_MOBILE
				&& netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
				&& !mTelephony.isNetworkRoaming()) {

			// Matching type is not enough; the network must also be connected, not just
			// connecting.
			isWapGprsConnected = info.isConnected();
		}
		return isWapGprsConnected;
	}

	/*
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable() {
		boolean isReturn = false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) MyApplication.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			// isAvailable reports that connectivity is possible, not that a connection is
			// established.
			isReturn =  mNetworkInfo.isAvailable();
		}
		return isReturn;
	}
	
	/**
	 * 检查网络是否可用
	 * @return 可用true,不可用false
	 */
	public static boolean checkNetWorkAvailable() {
		boolean result = false;
		// Shows a toast as a side effect when no network is available.
		if (!isNetworkAvailable()) {
			ToastUtil.showToastBottom("请检查网络是否连接！", Toast.LENGTH_SHORT);
		} else {
			result = true;
		}
		return result;
	}
}
