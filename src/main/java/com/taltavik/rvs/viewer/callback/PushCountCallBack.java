/*
 * Reports a push count for one camera id, keyed by request id.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.RvsError;

public interface PushCountCallBack {
    void pushCountCallBack(long requestId, long cid, int pushCount, RvsError error);
}
