package com.selvavan.global.angelaeyes.viewer.utils;

import com.taltavik.rvs.viewer.Viewer;

public class LogUtils {
	/**
	 * Writes go through the viewer SDK's own logger.
	 */
	public static void writeLog2(String msg) {
		Viewer.getViewer().writeLog(msg);
	}

	public static void setDebug(String tag) {
	}
}
