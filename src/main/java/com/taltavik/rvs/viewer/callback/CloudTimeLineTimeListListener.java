/*
 * Delivers a count and an array of cloud time-line creation times for a request, along with an
 * error.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.CloudTimeLineCreatTime;
import com.taltavik.rvs.viewer.constant.RvsError;

public interface CloudTimeLineTimeListListener {
    void onCloudTimeLineTimeListListener(long requestId, int count, CloudTimeLineCreatTime[] timeList, RvsError error);
}
