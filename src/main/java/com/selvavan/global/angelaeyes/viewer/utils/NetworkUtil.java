/*
 * Static helpers for connectivity: the active network type, the connected Wi-Fi SSID, and whether
 * NetUtil reports a local IP.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.taltavik.rvs.viewer.util.NetUtil;

public class NetworkUtil
{
	/**
	 * 
	 * @return 0->流量 1->wifi
	 */
	public static int getNetworkType(Context context)
	{
		// Stays -1 when there is no active network or it is not available; any type other than
		// "WIFI" counts as 0.
		int i = -1;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetWorkInfo = cm.getActiveNetworkInfo();
		if (activeNetWorkInfo != null && activeNetWorkInfo.isAvailable())
		{
			// TypeName will print "WIFI" or MOBILE
			if (activeNetWorkInfo.getTypeName().equals("WIFI"))
			{
				i = 1;
			}
			else
			{
				i = 0;
			}
		}
		return i;
	}

	public static String getWifiSsid(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiSsidInfo=wifiManager.getConnectionInfo();

		String ssid="";
		// If Wi-Fi is not connected, the SSID stays empty.
		if(wifiInfo.isConnected())
		{
			ssid=(wifiSsidInfo.getSSID().toString());//获取SSID
			// getSSID wraps the name in double quotes, which are stripped here.
			ssid=ssid.replaceAll("\"", "");//replace ssid->"ssid"
		}
		return ssid;
	}
	
	public static int hasLocalIp(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		String localIp = NetUtil.getLocalIp();
		if ("0.0.0.0".endsWith(localIp))
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}
}
