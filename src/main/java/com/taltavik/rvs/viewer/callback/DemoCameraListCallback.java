/*
 * Receives the list of demo cameras as one array.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.DemoCameraInfo;

public interface DemoCameraListCallback {
    void cameraList(DemoCameraInfo[] list);
}
