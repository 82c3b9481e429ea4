package com.taltavik.rvs.jni;

public class NativeDeviceInfo {
}
