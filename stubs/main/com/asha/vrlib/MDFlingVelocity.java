// Stand-in for the MD360 VR library's fling velocity holder (com.asha.vrlib): the horizontal and vertical
// velocity of a fling, in pixels per second.
package com.asha.vrlib;

public class MDFlingVelocity {
    private final float velocityX;
    private final float velocityY;

    public MDFlingVelocity(float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    public float getVelocityX() {
        return velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }
}
