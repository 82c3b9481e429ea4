/*
 * Delivers one JPEG picture as raw bytes, keyed by request id.
 */
package com.taltavik.rvs.viewer.callback;

public interface RecvJpegListener {
    void onRecvJpeg(long requestId, byte[] data);
}
