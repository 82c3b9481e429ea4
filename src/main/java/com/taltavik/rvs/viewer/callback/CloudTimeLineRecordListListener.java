/*
 * Delivers cloud time-line recordings with a total recordSum beside the array, keyed by request
 * id.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.CloudTimeLineFile;
import com.taltavik.rvs.viewer.constant.RvsError;

public interface CloudTimeLineRecordListListener {
    void onCloudTimeLineRecordList(long requestId, int recordSum, CloudTimeLineFile[] files, RvsError error);
}
