package com.taltavik.rvs.viewer.ui;

public class GLMediaViewRender {
}
