package com.taltavik.stub;

import com.taltavik.rvs.jni.NativeBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of com.taltavik.rvs.jni.NativeBase (library sdk30): start and end
 * of the SDK, its log, its version, and the symbol the cloud hands this install (sent as a notice
 * on source 0, field 1 = 4, when the SDK first authenticates; FakeCloud keeps it).
 */
@Implements(NativeBase.class)
public class ShadowNativeBase {

	static final StringBuilder log = new StringBuilder();

	@Implementation
	protected int sysInit(android.content.Context context) {
		return 0;
	}

	@Implementation
	protected int sysDestroy() {
		return 0;
	}

	@Implementation
	protected void writeLog(String line) {
		synchronized (log) {
			log.append(line).append('\n');
		}
	}

	@Implementation
	protected String getSDKVersion() {
		return "stand-in";
	}

	@Implementation
	protected String getSymbol() {
		return FakeCloud.symbol;
	}
}
