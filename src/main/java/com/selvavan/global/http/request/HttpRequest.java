/*
 * Describes a request by its body text, HTTP method and target URL.
 */
package com.selvavan.global.http.request;

public interface HttpRequest {
	public String requestBody();

	public String requestMethod();

	public String requestUrl();
}
