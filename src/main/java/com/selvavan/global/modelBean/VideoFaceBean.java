/*
 * Pairs a CloudFileInfo with an hour string; the hour is kept as text and is never parsed or
 * checked against the file here.
 */
package com.selvavan.global.modelBean;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;

public class VideoFaceBean {

	private CloudFileInfo cloudFileInfo;
	private String hour;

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
