/*
 * Lazily created singleton reporting whether external storage is mounted with read/write access.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import android.os.Environment;

public class StorageHelper
{

	private static StorageHelper instance;

	private StorageHelper()
	{
	}

	public static StorageHelper getInstance()
	{
		if (instance == null)
		{
			instance = new StorageHelper();
		}
		return instance;
	}

	public boolean isExternalMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

}
