package com.selvavan.global.angelaeyes.viewer.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class StorageUtils {

	public static String getFilesDirPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getAppUid(Context context) {
		try {
			final int uid = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).uid;
			return uid;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Builds a path for the given file name, preferring the app's external files directory,
	 * then the external storage root; falls back to the internal files directory.
	 * @param context
	 * @param filename file name appended to the chosen directory
	 * @return
	 */
	public static String buildStoragePath(Context context, String filename) {
		if (ViewerUtils.useAppExternalDir(context)) {
			return context.getExternalFilesDir("").getAbsolutePath() + '/' + filename;
		} else {
			// Shared external storage is used only while it is mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return Environment.getExternalStorageDirectory().getAbsolutePath() + '/' + filename;
			} else {
				// This branch returns the internal files directory itself, without filename
				// appended.
				return getFilesDirPath(context);
			}
		}
	}
	
}
