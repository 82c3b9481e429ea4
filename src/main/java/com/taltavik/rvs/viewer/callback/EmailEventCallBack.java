/*
 * Reports the error outcome of an email request, keyed by request id.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.RvsError;

public interface EmailEventCallBack {
    void emailEventCallBack(long requestId, RvsError error);
}
