/*
 * Holds one camera channel's privacy-protection settings as a plain mutable bean: an on/off flag,
 * a declared region count, the region array and a zero-based camera index. Nothing in the class
 * checks that protectCount matches the array length.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * 当前通道隐私保护信息
 *
 */
public class AngelaPrivateProtectInfo {

    /**
     * 当前通道是否有启动特殊事件策略
     */
    private boolean isEnable;
    /**
     * 当前通道隐私保护的个数
     */
    private int protectCount;
    /**
     * 保护区域数据
     */
    private AngelaPrivateProtect[] angelaPrivateProtect;
    /**
     * 摄像机索引 从0开始
     */
    private int cameraIndex;

    public AngelaPrivateProtect[] getAngelaPrivateProtect() {
        return angelaPrivateProtect;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public int getProtectCount() {
        return protectCount;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Stores the caller's array reference as given, so later edits to that array show through
     * getAngelaPrivateProtect.
     */
    public void setAngelaPrivateProtect(AngelaPrivateProtect[] angelaPrivateProtect) {
        this.angelaPrivateProtect = angelaPrivateProtect;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    /**
     * The parameter is named enable while the field is isEnable; isEnable() reads back this same
     * field.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setProtectCount(int protectCount) {
        this.protectCount = protectCount;
    }
}
