/*
 * Reports network status changes for the peer with the given id.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.RvsNetworkStatus;

public interface RvsNetworkStatusListener {
    void onRvsNetworkStatusChange(long cid, RvsNetworkStatus status);
}
