package com.taltavik.rvs.jni;

public class NativeVr360 {
}
