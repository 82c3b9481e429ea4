/*
 * Reports each streamer found on the local network, with its name and OS type.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.RvsOSType;

public interface LanSearchCallback {
    void onLanSearchStreamer(long streamerId, String name, RvsOSType osType);
}
