package com.taltavik.rvs.jni;

/**
 * Java side of the native 360 (fisheye) renderer (library vr360): it draws the current texture
 * with the chosen projection and turns touches into camera moves. Called on the GL thread.
 */
public class NativeVr360 {

	private static NativeVr360 instance;

	private NativeVr360() {
	}

	/** Created on the first call; the same object afterwards. */
	public static NativeVr360 getInstance() {
		if (instance == null) {
			instance = new NativeVr360();
		}
		return instance;
	}

	public native void taltaVikVRRenderManager(float scale, int projectionMode);

	public native void setSize(int width, int height);

	public native void updateTexture(int width, int height, int planeCount, float fisheyeDegree, byte[] yPlane, byte[] uPlane, byte[] vPlane);

	public native void display();

	public native void doubleClick();

	public native void handleDoubleClick(float x, float y, int state);

	public native void handlePinScale(float scale, boolean zoomOut, int state);

	public native void handleTouch(float x, float y, float speedX, float speedY, int state);

	public native void enableAutoCruise(boolean enable);

	public native void setProjectionMode(int projectionMode);
}
