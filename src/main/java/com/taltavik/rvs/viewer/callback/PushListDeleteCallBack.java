/*
 * Reports the error outcome of deleting the push list, keyed by an int request id.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.RvsError;

public interface PushListDeleteCallBack {
    void onPushListDeleteCallBack(int requestId, RvsError error);
}
