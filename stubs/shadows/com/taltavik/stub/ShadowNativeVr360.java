package com.taltavik.stub;

import com.taltavik.rvs.jni.NativeVr360;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the native 360 (fisheye) renderer behind com.taltavik.rvs.jni.NativeVr360 (library
 * vr360): it draws nothing, and keeps what the app set on it: the projection mode, auto cruise,
 * the surface size and the size of the last texture it was given.
 */
@Implements(NativeVr360.class)
public class ShadowNativeVr360 {

	public static volatile int projectionMode = -1, width, height, textureWidth, textureHeight;
	public static volatile boolean cruising;

	@Resetter
	public static void reset() {
		projectionMode = -1;
		width = height = textureWidth = textureHeight = 0;
		cruising = false;
	}

	@Implementation
	protected void taltaVikVRRenderManager(float scale, int mode) {
		projectionMode = mode;
	}

	@Implementation
	protected void setProjectionMode(int mode) {
		projectionMode = mode;
	}

	@Implementation
	protected void enableAutoCruise(boolean enable) {
		cruising = enable;
	}

	@Implementation
	protected void setSize(int w, int h) {
		width = w;
		height = h;
	}

	@Implementation
	protected void updateTexture(int w, int h, int planes, float degree, byte[] y, byte[] u, byte[] v) {
		textureWidth = w;
		textureHeight = h;
	}
}
