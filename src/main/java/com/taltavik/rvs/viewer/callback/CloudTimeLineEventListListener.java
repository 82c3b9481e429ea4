/*
 * Delivers a streamer's cloud time-line events as an array, keyed by request id and streamer id,
 * with a status and an error.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;

public interface CloudTimeLineEventListListener {
    void onCloudTimeLineEventList(long requestId, long streamerId, CloudFileInfo[] cloudFileInfos, CloudFileStatus status, RvsError error);
}
