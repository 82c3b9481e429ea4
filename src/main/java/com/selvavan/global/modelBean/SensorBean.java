package com.selvavan.global.modelBean;

import java.io.Serializable;

/**
 * One entry of the "sensors" list in SensorInfo and SensorInfoSet. No caller reads its fields.
 */
public class SensorBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
