/*
 * Mutable holder pairing a camera index with two int codes, a body flag and a face type, stored as
 * given with no range checks.
 */
package com.taltavik.rvs.viewer.bean;

/** Body/face detection setting of one camera. */
public class RvsBodyFaceDetectInfo {
    private int camIndex;
    /**
     * Both codes are raw ints; no enum maps their values here.
     */
    private int bodyFlag;
    private int faceType;

    public int getCamIndex() {
        return camIndex;
    }

    public void setCamIndex(int camIndex) {
        this.camIndex = camIndex;
    }

    public int getBodyFlag() {
        return bodyFlag;
    }

    public void setBodyFlag(int bodyFlag) {
        this.bodyFlag = bodyFlag;
    }

    public int getFaceType() {
        return faceType;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }
}
