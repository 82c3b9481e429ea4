package com.taltavik.rvs.viewer.util;

public class GLHandler360 {
}
