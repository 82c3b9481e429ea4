package com.taltavik.rvs.viewer.util;

/** Pinch-zoom limits of a 360 view: scale range, starting scale and how strongly a pinch scales. */
public class PinchConfig360 {
    private float min = 1.0f;
    private float max = 5.0f;
    private float defaultValue = 1.0f;
    private float sensitivity = 1.0f;

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public float getSensitivity() {
        return sensitivity;
    }
}
