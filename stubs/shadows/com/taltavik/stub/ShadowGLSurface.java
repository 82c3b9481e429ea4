package com.taltavik.stub;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stands in for the phone's GL thread and EGL surface behind android.opengl.GLSurfaceView (there
 * is no GL here): no GL thread is started; each requestRender draws one frame at once on the
 * calling thread (the app's render threads call it every few ms), first telling the renderer that
 * the surface exists and its size once the view has been laid out. Events queued for the GL thread
 * run at once.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurface extends ShadowSurfaceView {

	GLSurfaceView.Renderer renderer;
	int mode = GLSurfaceView.RENDERMODE_CONTINUOUSLY, width, height;
	boolean created, paused;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer r) {
		renderer = r;
	}

	@Implementation
	protected void setRenderMode(int m) {
		mode = m;
	}

	@Implementation
	protected int getRenderMode() {
		return mode;
	}

	@Implementation
	protected synchronized void requestRender() {
		int w = realView.getWidth(), h = realView.getHeight();
		if (renderer == null || paused || w <= 0 || h <= 0) {
			return;
		}
		if (!created) {
			created = true;
			renderer.onSurfaceCreated(null, null);
		}
		if (w != width || h != height) {
			width = w;
			height = h;
			renderer.onSurfaceChanged(null, w, h);
		}
		renderer.onDrawFrame(null);
	}

	@Implementation
	protected synchronized void queueEvent(Runnable r) {
		r.run();
	}

	@Implementation
	protected void onPause() {
		paused = true;
	}

	@Implementation
	protected void onResume() {
		paused = false;
	}

	@Implementation
	protected void onAttachedToWindow() {
	}

	@Implementation
	protected void onDetachedFromWindow() {
	}
}
