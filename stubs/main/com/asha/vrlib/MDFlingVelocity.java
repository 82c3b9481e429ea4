// Stand-in for the MD360 VR library's fling velocity holder (com.asha.vrlib): a() is the horizontal and
// b() the vertical velocity of a fling, in pixels per second.
package com.asha.vrlib;

public class MDFlingVelocity {
    private final float velocityX;
    private final float velocityY;

    public MDFlingVelocity(float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    public float a() {
        return velocityX;
    }

    public float b() {
        return velocityY;
    }
}
