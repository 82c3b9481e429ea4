// Stand-in for the MD360 VR library's YUV420 frame holder (com.asha.vrlib): the size, the three planes
// and the timestamp of one decoded frame, handed to the library by MDVRLibrary.IYuv420FrameProvider.
package com.asha.vrlib;

public class MDYuv420Frame {
    private int width;
    private int height;
    private byte[] y;
    private byte[] u;
    private byte[] v;
    private int timestamp;

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setY(byte[] y) {
        this.y = y;
    }

    public byte[] getY() {
        return y;
    }

    public void setU(byte[] u) {
        this.u = u;
    }

    public byte[] getU() {
        return u;
    }

    public void setV(byte[] v) {
        this.v = v;
    }

    public byte[] getV() {
        return v;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
