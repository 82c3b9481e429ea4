package com.taltavik.rvs.viewer.util;

/** Finger speed of a drag on a 360 view, in pixels per second on each axis. */
public class SpeedHelper360 {
    private float speedX;
    private float speedY;

    public SpeedHelper360(float speedX, float speedY) {
        this.speedX = speedX;
        this.speedY = speedY;
    }

    public float getSpeedX() {
        return speedX;
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }

    public float getSpeedY() {
        return speedY;
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }
}
