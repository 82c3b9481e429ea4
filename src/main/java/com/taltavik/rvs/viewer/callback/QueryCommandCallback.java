/*
 * Answers three streamer queries, each keyed by request id: storage capacity and remaining space,
 * time zone with its offsets, and WiFi status.
 */
package com.taltavik.rvs.viewer.callback;

public interface QueryCommandCallback {
    void onReqStreamerSDCardInfo(long requestId, long sdCap, long sdRemaining);
    void onReqStreamerTimeZone(long requestId, String timeZone, int standTimeOffset, int dayLightTimeOffset);
    void onReqStreamerWifiStatus(long requestId, int status);
}
