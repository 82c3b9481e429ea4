/*
 * Delivers cloud file lists in two shapes, grouped lists or a flat array for one date; the tag and
 * streamer id let callers match each answer to its request.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;

public interface CloudFileListCallback {
    void onCloudFileList(long tag, long streamerId, CloudFileInfoList[] cloudFileInfos, CloudFileStatus status, RvsError error);
    void onCloudFileListByDate(long tag, long streamerId, CloudFileInfo[] cloudFiles, CloudFileStatus status, RvsError error);
}
