/*
 * Read-only record of one camera: index, name, definition, picture type, rotation angle and stream
 * count, exposed through getters only.
 */
package com.taltavik.rvs.viewer.bean;

/** One camera of a streamer. */
public class RvsCameraInfo {
    private int camIndex;
    private String cameraName;
    private int definition;
    /**
     * Raw int code; PicType.valueOfInt turns it into the enum and returns null for an unknown
     * code.
     */
    private int picType;
    private int rotationAngle;
    private int streamCount;

    public int getCamIndex() {
        return camIndex;
    }

    public String getCameraName() {
        return cameraName;
    }

    public int getDefinition() {
        return definition;
    }

    public int getPicType() {
        return picType;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public int getStreamCount() {
        return streamCount;
    }
}
