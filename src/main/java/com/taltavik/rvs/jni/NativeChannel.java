package com.taltavik.rvs.jni;

public class NativeChannel {
}
