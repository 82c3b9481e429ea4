/*
 * Reports stream state changes on a channel, keyed by channel id.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.MediaStreamState;

public interface RevStreamStateCallback {
    void onRevStreamState(long channelId, MediaStreamState state);
}
