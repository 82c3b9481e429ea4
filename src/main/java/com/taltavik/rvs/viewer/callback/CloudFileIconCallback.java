/*
 * Delivers a cloud file's icon bytes, keyed by the caller's tag, the streamer id and the file
 * name.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;

public interface CloudFileIconCallback {
    void onRecvCloudFileIcon(long tag, long streamerId, String fileName, byte[] cloudIcon, CloudFileStatus status, RvsError error);
}
