/*
 * Holds a camera index and a video quality level, both plain ints that default to 0 and are stored
 * without range checks.
 */
package com.selvavan.global.modelBean;

public class Videoqualitylevelset {

	private int cameraindex;
	private int videoqualitylevel;

	public int getCameraindex() {
		return cameraindex;
	}

	public int getVideoqualitylevel() {
		return videoqualitylevel;
	}

	public void setCameraindex(int cameraindex) {
		this.cameraindex = cameraindex;
	}

	public void setVideoqualitylevel(int videoqualitylevel) {
		this.videoqualitylevel = videoqualitylevel;
	}

}
