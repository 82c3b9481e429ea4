/*
 * Delivers tagged raw bytes received from a remote peer id.
 */
package com.taltavik.rvs.viewer.callback;

public interface CustomDataReceiveListener {
    void onReceiveCustomData(long remoteCID, String tag, byte[] data);
}
