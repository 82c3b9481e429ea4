package com.taltavik.rvs.jni;

/**
 * Java side of the native description of this device: its own cid, language, OS and app version,
 * and the push token.
 */
public class NativeDeviceInfo {

	private static NativeDeviceInfo instance;

	private NativeDeviceInfo() {
	}

	/** Created on the first call; the same object afterwards. */
	public static NativeDeviceInfo getInstance() {
		if (instance == null) {
			instance = new NativeDeviceInfo();
		}
		return instance;
	}

	/** This device's own cid, once the server has given one. */
	public native long getCid();

	public native int setLanguage(int language);

	public native int setOsVersion(String osVersion);

	public native int setVersion(String appVersion);

	public native int setPushToken(String token);

	public native int refreshPushToken(String token);
}
