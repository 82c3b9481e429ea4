/*
 * Response base for replies that may wrap their payload in a return object; it unwraps that
 * object, then hands the text to JsonSerializer.fromJson.
 */
package com.selvavan.global.http.response;

import com.selvavan.global.http.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class IchanoinfoResp implements HttpResponse {

    /**
     * Returns the object under key return as JSON text, e.g. {"return":{"code":0}} becomes
     * {"code":0}. Null, text without the substring return, and text that fails to parse or has no
     * return object (a JSONException) come back unchanged. The substring check matches return
     * anywhere, even inside a value, so such text is parsed and then falls back to the original.
     */
    private String preproccessJsonText(String jsonText) {
        String ret = null;
        if (jsonText != null && jsonText.contains("return")) {
            try {
                JSONObject jo = new JSONObject(jsonText);
                ret = jo.getJSONObject("return").toString();
            } catch (JSONException e) {
                e.printStackTrace();
                ret = jsonText;
            }
        } else {
            ret = jsonText;
        }

        return ret;
    }

    @Override
    public <T extends HttpResponse> T deSerialize(String jsonText, Class<T> clazz) {
        return JsonSerializer.fromJson(preproccessJsonText(jsonText), clazz);
    }
}
