/*
 * Reports the progress and state of a video download to MP4, keyed by request id and file name,
 * with an extra value.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.VideoDownloadState;

public interface DownloadVideoToMP4Listener {
    void onVideoDownload(long requestId, String fileName, int totalLength, int downloadLength, int extraValue, VideoDownloadState state, RvsError error);
}
