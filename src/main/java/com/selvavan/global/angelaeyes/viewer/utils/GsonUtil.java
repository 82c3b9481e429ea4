/*
 * Parses a JSON string into an instance of the given class, using a new Gson each call.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import com.google.gson.Gson;

public class GsonUtil
{
	 public static <T> T fromJson2(String json, Class<T> clazz)
	    {
	        Gson gson = new Gson();
	        T t = gson.fromJson(json, clazz);
	        return t;
	    }
}
