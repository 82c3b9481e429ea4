/*
 * Delivers a GPS info object and a success flag for a request.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.GpsInfoFile;

public interface GpsInfoCallBack {
    void onGpsInfoCallBack(long requestId, GpsInfoFile info, boolean success);
}
