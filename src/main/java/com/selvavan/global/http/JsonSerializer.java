/*
 * Wraps one shared Gson instance, built once with default settings, for converting objects to JSON
 * and JSON back to objects or lists.
 */
package com.selvavan.global.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.List;

public final class JsonSerializer {

	private static final Gson gson = new GsonBuilder().create();

	public static String toJson(Object o) {
		return gson.toJson(o);
	}

	/**
	 * Like fromJsonList below, malformed JSON is printed and gives null rather than throwing.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> fromJsonList(String json, Type type) {
		try {
			List<T> list = gson.fromJson(json, type);
			return list;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}
}
