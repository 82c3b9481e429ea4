/*
 * Reports progress of a custom cloud file download; currentLength over totalLength gives the share
 * done, so 512 of 2048 is 25%.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.CustomCloudFileDownloadState;
import com.taltavik.rvs.viewer.constant.RvsError;

public interface CustomCloudFileDownloadListener {
    void onDownloadCustomCloudFile(long streamId, String path, int totalLength, int currentLength, CustomCloudFileDownloadState state, RvsError error);
}
