/*
 * Asks for a token by POST to the token URL; having no fields, it sends the serializer's form of
 * an empty object.
 */
package com.selvavan.global.http.request;

import com.selvavan.global.http.JsonSerializer;
import com.selvavan.global.http.PayUrls;

/**
 * 
 * 获取android token
 * 
 */
public class GetAndroidPayTokenReq extends HttpPostRequest {

	@Override
	public String requestBody() {
		return JsonSerializer.toJson(this);
	}

	@Override
	public String requestUrl() {
		return PayUrls.getInstance().getTokenUrl();
	}

}
