/*
 * Combines raw data receipt and custom command text from a peer in a single interface.
 */
package com.taltavik.rvs.viewer.callback;

public interface CustomDataRecvCallback {
    void onReceiveCustomData(long cid, byte[] data);
    void onCustomCommandListener(long cid, int commandId, String data);
}
