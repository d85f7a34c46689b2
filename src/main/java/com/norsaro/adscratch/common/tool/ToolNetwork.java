/*
 * Checks whether a network is up, shows a toast when it is not, and finds the device's IPv4
 * address. The address comes from Wi-Fi if it has one, then from the network interfaces, and
 * otherwise falls back to loopback.
 */
package com.norsaro.adscratch.common.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 网络工具
 */
public class ToolNetwork {

	private Context mContext;

	public ToolNetwork(Context context) {
		mContext = context;
	}

	/** 网络是否可用 **/
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/** 提示网络不可用 **/
	public void validateNetWork() {
		ToolToast.showShort("网络连接不可用, 请检查网络设置");
	}

	/**
	 * 本机IPv4地址: 连着Wi-Fi时取Wi-Fi的地址, 否则取第一个非回环的IPv4地址
	 */
	public static String getLocalIpAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
		int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		// Zero means Wi-Fi has no address. The int holds the first octet in its low byte:
		// 0x0101A8C0 becomes 192.168.1.1.
		if (ip != 0) {
			return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
		}
		try {
			// The first non-loopback IPv4 address wins, in the order the interfaces are listed.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Reached when nothing else is found or listing the interfaces fails.
		return "127.0.0.1";
	}
}
