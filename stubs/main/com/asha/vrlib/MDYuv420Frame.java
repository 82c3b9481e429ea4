// Stand-in for the MD360 VR library's YUV420 frame holder (com.asha.vrlib): the size, the three planes
// and the timestamp of one decoded frame, handed to the library by MDVRLibrary.IYuv420FrameProvider.
// Member names are the ones the callers use: c(int)/d() width, a(int)/a() height, c(byte[])/e() Y,
// a(byte[])/b() U, b(byte[])/c() V, b(int) timestamp.
package com.asha.vrlib;

public class MDYuv420Frame {
    private int width;
    private int height;
    private byte[] y;
    private byte[] u;
    private byte[] v;
    private int timestamp;

    public void c(int width) {
        this.width = width;
    }

    public int d() {
        return width;
    }

    public void a(int height) {
        this.height = height;
    }

    public int a() {
        return height;
    }

    public void c(byte[] y) {
        this.y = y;
    }

    public byte[] e() {
        return y;
    }

    public void a(byte[] u) {
        this.u = u;
    }

    public byte[] b() {
        return u;
    }

    public void b(byte[] v) {
        this.v = v;
    }

    public byte[] c() {
        return v;
    }

    public void b(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
