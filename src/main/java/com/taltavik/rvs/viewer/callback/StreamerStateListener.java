/*
 * Reports two separate kinds of streamer change, presence and configuration, each keyed by
 * streamer id.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

public interface StreamerStateListener {
    void onStreamerPresenceState(long streamerId, StreamerPresenceState state);
    void onStreamerConfigState(long streamerId, StreamerConfigState state);
}
