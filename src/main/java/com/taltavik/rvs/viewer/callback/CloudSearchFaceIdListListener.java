/*
 * Returns cloud files found by face id, with an amount count beside the array, plus a status and
 * an error.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;

public interface CloudSearchFaceIdListListener {
    void onCloudSearchFaceIdList(long requestId, CloudFileInfo[] fileInfos, int amount, CloudFileStatus status, RvsError error);
}
