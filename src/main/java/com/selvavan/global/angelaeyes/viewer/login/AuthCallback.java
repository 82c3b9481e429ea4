/*
 * A null platform name and a null user-info map in onAuthResult together report a cancel or an
 * error.
 */
package com.selvavan.global.angelaeyes.viewer.login;

import java.util.HashMap;

public interface AuthCallback {
    boolean onAuthResult(String platformName, HashMap<String, Object> userinfo);
}
