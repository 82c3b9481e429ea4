package com.selvavan.global.angelaeyes.viewer.utils;

import com.taltavik.rvs.viewer.constant.RvsOSType;

/** App-wide switches and constants. */
public class AppConstants {
	/** Debug-only displays (connection details on the live screen) are off. */
	public static final boolean DEBUG = false;
	/** Streamer type that may run without a camera attached, so no camera is no error for it. */
	public static final int CAMERALESS_STREAMER_TYPE = RvsOSType.ANDROID_TV.intValue();
}
