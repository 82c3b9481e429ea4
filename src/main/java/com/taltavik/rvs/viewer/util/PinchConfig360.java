package com.taltavik.rvs.viewer.util;

public class PinchConfig360 {
}
