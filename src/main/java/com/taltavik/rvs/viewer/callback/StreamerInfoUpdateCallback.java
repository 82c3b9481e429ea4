/*
 * Tells which kind of streamer info changed for a given streamer.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.StreamerInfoType;

public interface StreamerInfoUpdateCallback {
    void onStreamerInfoUpdate(long streamerId, StreamerInfoType type);
}
