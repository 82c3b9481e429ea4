/*
 * Main viewer events: login and authentication results, session and remote streamer state changes,
 * and an updated own id.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.AuthState;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RemoteStreamerState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsSessionState;

public interface ViewerCallback {
    /**
     * The auth state here arrives as a raw int, whereas onAuthResult receives the AuthState enum.
     */
    void onLoginResult(LoginState state, int authState, LoginError error);
    void onAuthResult(AuthState state, RvsError error);
    void onSessionStateChange(long cid, RvsSessionState state);
    void onRemoteStreamerStateChange(long cid, RemoteStreamerState state, RvsError error);
    void onUpdateCID(long cid);
}
