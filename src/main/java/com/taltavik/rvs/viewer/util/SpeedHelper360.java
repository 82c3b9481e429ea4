package com.taltavik.rvs.viewer.util;

public class SpeedHelper360 {
}
