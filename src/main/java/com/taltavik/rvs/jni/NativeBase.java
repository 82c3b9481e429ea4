package com.taltavik.rvs.jni;

import android.content.Context;

/**
 * Java side of the native SDK's base calls: system start and end, logging, the SDK version and the
 * symbol the native layer hands out. Names and parameter types must match the native library.
 */
public class NativeBase {

	/** 0 on success; Viewer.init gives up on any other value. */
	public native int sysInit(Context context);

	public native int sysDestroy();

	public native void enableDebug(boolean enable);

	public native void writeLog(String log);

	public native void closeLog();

	public native String getSDKVersion();

	/** The symbol announced by an EN_CBBS_NTY_TYPE_SYMBOL notice; Viewer persists it. */
	public native String getSymbol();
}
