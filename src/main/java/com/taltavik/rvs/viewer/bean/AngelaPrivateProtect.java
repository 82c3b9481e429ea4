package com.taltavik.rvs.viewer.bean;

/** One point of a privacy-protect area, in picture pixels. */
public class AngelaPrivateProtect {
    private int pointX;
    private int pointY;

    public int getPointX() {
        return pointX;
    }

    public void setPointX(int pointX) {
        this.pointX = pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }
}
