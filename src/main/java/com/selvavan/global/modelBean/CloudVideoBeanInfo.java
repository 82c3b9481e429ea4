/*
 * Holds a single CloudFileInfo paired with an hour string, the one-entry counterpart of
 * CloudVideoBean's hour-plus-list shape; both fields stay null until set.
 */
package com.selvavan.global.modelBean;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;

public class CloudVideoBeanInfo {
    private String hour;
    private CloudFileInfo cloudFileInfo;

    public CloudFileInfo getCloudFileInfo() {
        return cloudFileInfo;
    }

    public String getHour() {
        return hour;
    }

    public void setCloudFileInfo(CloudFileInfo cloudFileInfo) {
        this.cloudFileInfo = cloudFileInfo;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
