/*
 * Caches integer codes from the library's presence-state and OS-type enums in static fields,
 * filled once when the class initializes. It also holds process-wide mutable flags and a shared
 * name-to-code map. Fields initialize in source order, and none is final, so any code can reassign
 * them.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import com.taltavik.rvs.viewer.constant.RvsOSType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import java.util.HashMap;
import java.util.Map;

public class DeviceStateConstants {

	/************************************************************************/
	/********************* 设备连接常量**************************************/
	/************************************************************************/
	
	public static Map<String, Integer> codeMap = new HashMap<String, Integer>();
	/**
	 * Device status values can be compared with these codes; ViewerUtils.sortAvsList reads the
	 * same enum values directly.
	 */
	public static int onlineState = StreamerPresenceState.ONLINE.intValue();
	public static int offlineState = StreamerPresenceState.OFFLINE.intValue();
	public static int authErrorState =  StreamerPresenceState.USRNAME_PWD_ERR.intValue();
	
	public static String defaultStreamId = "1000";
	public static boolean isConnected = false;
	
	static {
		RvsOSType.UNKNOWN.intValue();
	}
	
	public static int windowsOsType = RvsOSType.WINDOWS.intValue();
	public static int iosOsType = RvsOSType.IOS.intValue();
	public static int macOsType = RvsOSType.MAC.intValue();
	public static int androidOsType = RvsOSType.ANDROID.intValue();
	public static int linuxOsType = RvsOSType.IPC_LINUX.intValue();
	public static int androidZstOsType = RvsOSType.ANDRROID_ZST.intValue();
	
	public static int androidTvOsType = RvsOSType.ANDROID_TV.intValue();

	public static boolean isFirstLaunch = true;

	public static boolean isDebugBuild = false;
	
	
}
