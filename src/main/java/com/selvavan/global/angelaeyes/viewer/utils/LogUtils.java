/*
 * Static logging helpers: debug and info write to the Android log under the "Viewer" tag,
 * writeLog2 forwards to the Viewer singleton, and setDebug does nothing.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import android.util.Log;

import com.taltavik.rvs.viewer.Viewer;

public class LogUtils {
	private static final String TAG = "Viewer";

	public static void writeLog2(String msg) {
		Viewer.getViewer().writeLog(msg);
	}

	public static void setDebug(String tag) {
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}
}
