/*
 * Delivers time-line files in batches; isEnd marks the final batch of a request.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.TimelineFile;

public interface TimelineRecordFileListener {
    void onResponseStatus(long requestId, boolean success, TimelineFile[] files, int count, boolean isEnd);
}
