/*
 * Collects request parameters, then signs them by joining key=value pairs in key order with '&',
 * appending the secret key and hashing the result with MD5.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SignedParams {
	private String key;
	private Map<String, Object> params = new HashMap<String, Object>();

	public SignedParams(String key) {
		super();
		this.key = key;
	}

	/**
	 * For params b=2 and a=1, this returns "a=1&b=2".
	 */
	private String buildQueryString() {
		Map<String, Object> sortedMap = SignedParams.sortedMap(params);
		if (sortedMap == null) {
			// With no params the string is empty, so sign hashes just "&key=<key>".
			return "";
		}
		Set<String> keySet = sortedMap.keySet();

		String str = "";
		for (String key : keySet) {
			str += key + "=" + sortedMap.get(key) + "&";
		}
		if (str != null && str.length() > 0) {
			// Drops the trailing '&' left by the loop.
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * Putting an existing name again overwrites its earlier value.
	 */
	public void put(String key, Object value) {
		params.put(key, value);
	}

	// Upper-case MD5 of the sorted query string followed by "&key=<key>"
	public String sign() {
		String inStr = buildQueryString() + "&key=" + key;
		return Md5Util.md5Hex(inStr).toUpperCase();
	}

	public static Map<String, Object> sortedMap(Map<String, Object> unsortMap) {
		if (unsortMap == null || unsortMap.isEmpty()) {
			// Returns null rather than an empty map, so callers must check for it.
			return null;
		}

		Map<String, Object> keySortedMap = new TreeMap<String, Object>(new Comparator<String>() {
			@Override
			public int compare(String obj1, String obj2) {
				// Plain case-sensitive String order, so uppercase names sort before lowercase
				// ones.
				return obj1.compareTo(obj2);
			}
		});

		keySortedMap.putAll(unsortMap);
		return keySortedMap;
	}
}
