/*
 * Holds one rectangle as a start corner and an end corner, read and written through plain
 * accessors with no check that start lies before end.
 */
package com.taltavik.rvs.viewer.bean;

/** One privacy-protect rectangle, in picture pixels. */
public class PrivateProtect {
    /**
     * All four coordinates stay 0 until their setters run.
     */
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }
}
