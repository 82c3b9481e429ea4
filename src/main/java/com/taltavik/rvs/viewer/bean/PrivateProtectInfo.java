/*
 * Groups one channel's on/off flag, a rectangle count and the rectangle array; the count and the
 * array length are set separately, and nothing here keeps them equal.
 */
package com.taltavik.rvs.viewer.bean;

/** Privacy-protect setting of one camera channel. */
public class PrivateProtectInfo {
    private boolean enable;
    private int protectCount;
    private PrivateProtect[] privateProtect;
    private int cameraIndex;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getProtectCount() {
        return protectCount;
    }

    public void setProtectCount(int protectCount) {
        this.protectCount = protectCount;
    }

    public PrivateProtect[] getPrivateProtect() {
        return privateProtect;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through
     * getPrivateProtect.
     */
    public void setPrivateProtect(PrivateProtect[] privateProtect) {
        this.privateProtect = privateProtect;
    }

    /**
     * cameraIndex has a setter but no getter in this class.
     */
    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }
}
