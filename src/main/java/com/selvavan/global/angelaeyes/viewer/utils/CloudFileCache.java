/*
 * Lists are looked up by date-time key in the in-memory map first; on a miss, load reads the
 * private file whose name is the decimal text of the key's String.hashCode, parses it as a JSON
 * array and caches the result. Save, remove and clearAll each update the map and the matching file
 * together, so memory and disk stay keyed the same way.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import android.content.Context;

import com.selvavan.global.http.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// In-memory cache of cloud file lists, persisted to private files named by the key's hash code
public class CloudFileCache {
	/**
	 * Singleton: only the Context passed on the first getInstance call is kept, and later contexts
	 * are ignored.
	 */
	private static CloudFileCache instance;

	Context context;
	private Map<String, List<CloudFileInfoList>> cache;

	private CloudFileCache(Context context) {
		super();
		this.context = context;
		cache = new HashMap<String, List<CloudFileInfoList>>();
	}

	public static CloudFileCache getInstance(Context context) {
		if (instance == null) {
			instance = new CloudFileCache(context);
		}
		return instance;
	}

	public List<CloudFileInfoList> load(String dateTime) {

		// A missing entry, or one stored as null, sends the lookup to disk.
		if (cache.get(dateTime) == null) {
			FileInputStream inputStream = null;
			try {
				// For example, key "a" has hashCode 97, so the file read is "97".
				inputStream = context.openFileInput(String.valueOf(dateTime.hashCode()));

				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int read;
				while ((read = inputStream.read(buf)) != -1) {
					os.write(buf, 0, read);
				}
				byte[] data = os.toByteArray();

				// Decoded with the platform default charset, which matches the getBytes call in
				// save.
				List<CloudFileInfoList> cloudFileInfoLists = JsonSerializer.<CloudFileInfoList>fromJsonList(new String(data), new TypeToken<ArrayList<CloudFileInfoList>>(){}.getType());
				cache.put(dateTime, cloudFileInfoLists);

				return cloudFileInfoLists;
			} catch (Exception e) {
				// Any failure, such as a missing file or bad JSON, returns null and caches
				// nothing, so the next call tries the disk again.
				return null;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException ignored) {
					}
				}
			}
		} else {
			return cache.get(dateTime);
		}
	}

	public void save(String dateTime, List<CloudFileInfoList> cloudFileInfoLists) {
		try {
			// Memory is updated before the write, so the list stays cached even if writing the
			// file fails.
			cache.put(dateTime, cloudFileInfoLists);
			FileOutputStream stream = context.openFileOutput(String.valueOf(dateTime.hashCode()),
			        Context.MODE_PRIVATE);
			stream.write(JsonSerializer.toJson(cloudFileInfoLists).getBytes());
			stream.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void remove(String dateTime) {
		try {
			cache.remove(dateTime);
			context.deleteFile(String.valueOf(dateTime.hashCode()));
		} catch (Exception ex) {

		}
	}

	public void clearAll() {
		// Only files for keys currently in the map are deleted.
		for (String key : cache.keySet()) {
			context.deleteFile(String.valueOf(key.hashCode()));
		}
		cache.clear();
	}
}
