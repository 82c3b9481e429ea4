/*
 * Contract for turning JSON text into a response object of the requested class.
 */
package com.selvavan.global.http.response;

public interface HttpResponse {
    <T extends HttpResponse> T deSerialize(String jsonText, Class<T> clazz);
}
