/*
 * Delivers recordings with a separate fileNum count and a timeSpend value beside the array.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.RecordFileInfo;

public interface RecordFileListCallback {
    void onRecordFileList(long requestId, int timeSpend, int fileNum, RecordFileInfo[] fileInfos);
}
