/*
 * Default POST request: it serializes itself to JSON, reports the method POST, and returns a null
 * URL, which each subclass here replaces with a PayUrls address.
 */
package com.selvavan.global.http.request;

import com.selvavan.global.http.JsonSerializer;

public class HttpPostRequest implements HttpRequest {

    @Override
    public String requestBody() {
        return JsonSerializer.toJson(this);
    }

    @Override
    public String requestMethod() {
        return "POST";
    }

    @Override
    public String requestUrl() {
        return null;
    }

}
