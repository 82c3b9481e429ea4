/*
 * Callback that receives each login outcome ViewerSdkManager forwards, with the state, login type
 * and error.
 */
package com.selvavan.global.angelaeyes.viewer.sdk;

import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;

public interface LoginResultListener {
    public void onLoginResult(LoginState code, int loginType, LoginError errorCode);
}
