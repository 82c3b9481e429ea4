/*
 * Delivers raw custom bytes received from the peer with the given id.
 */
package com.taltavik.rvs.viewer.callback;

public interface CustomDataSsidCallback {
    void onReceiveCustomData(long cid, byte[] data);
}
