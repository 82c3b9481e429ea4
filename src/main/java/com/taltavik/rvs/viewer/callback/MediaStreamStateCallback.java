/*
 * Reports state changes of a media stream, keyed by stream id, along with an error.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;

public interface MediaStreamStateCallback {
    void onMediaStreamState(long streamId, MediaStreamState state, RvsError error);
}
