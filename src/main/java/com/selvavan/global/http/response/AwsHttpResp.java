/*
 * Response base that deserializes JSON text as it arrives, passing it straight to
 * JsonSerializer.fromJson with no unwrapping step.
 */
package com.selvavan.global.http.response;

import com.selvavan.global.http.JsonSerializer;

public class AwsHttpResp implements HttpResponse {

    @Override
    public <T extends HttpResponse> T deSerialize(String jsonText, Class<T> clazz) {
        return JsonSerializer.fromJson(jsonText, clazz);
    }
}
