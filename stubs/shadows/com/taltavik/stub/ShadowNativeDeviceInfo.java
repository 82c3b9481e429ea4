package com.taltavik.stub;

import com.taltavik.rvs.jni.NativeDeviceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of com.taltavik.rvs.jni.NativeDeviceInfo (library sdk30): what
 * the cloud knows of this phone (its cid, handed out at the first authentication; language, OS
 * and app version; push token), kept in FakeCloud.
 */
@Implements(NativeDeviceInfo.class)
public class ShadowNativeDeviceInfo {

	@Implementation
	protected long getCid() {
		return FakeCloud.phoneCid;
	}

	@Implementation
	protected int setLanguage(int language) {
		FakeCloud.phone.put("language", String.valueOf(language));
		return 0;
	}

	@Implementation
	protected int setOsVersion(String v) {
		FakeCloud.phone.put("os", v);
		return 0;
	}

	@Implementation
	protected int setVersion(String v) {
		FakeCloud.phone.put("appVersion", v);
		return 0;
	}

	@Implementation
	protected int setPushToken(String token) {
		FakeCloud.phone.put("pushToken", token);
		return 0;
	}

	@Implementation
	protected int refreshPushToken(String token) {
		FakeCloud.phone.put("pushToken", token);
		return 0;
	}
}
