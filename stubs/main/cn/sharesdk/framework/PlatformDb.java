// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the account a platform stored after sign-in.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    /**
     * Values live only in memory here, whereas ShareSDK's PlatformDb keeps the account in storage.
     */
    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getUserGender() {
        return get("gender");
    }

    public boolean isValid() {
        return getUserId() != null && getToken() != null;
    }

    public void removeAccount() {
        values.clear();
    }
}
