package com.taltavik.stub;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stands in for the phone's GL thread and EGL surface behind android.opengl.GLSurfaceView (there
 * is no GL here): each requestRender draws one frame at once on the calling thread (the app's
 * render threads call it every few ms), first telling the renderer that the surface exists and
 * its size once the view has been laid out. Events queued for the GL thread
 * run at once. The holder's callbacks hear surfaceCreated when the view is attached to a window
 * and surfaceDestroyed when it is detached; in between, in RENDERMODE_CONTINUOUSLY, a GL thread
 * draws frames.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurface extends ShadowSurfaceView {

	GLSurfaceView.Renderer renderer;
	int mode = GLSurfaceView.RENDERMODE_CONTINUOUSLY, width, height;
	volatile boolean created, paused, attached;

	/** In RENDERMODE_CONTINUOUSLY the GL thread draws a frame about every 40 ms while the surface exists. */
	void startGlThread() {
		final int generation = FakeCloud.generation;
		Thread t = new Thread("GLThread") {
			public void run() {
				while (attached && FakeCloud.generation == generation) { // until detached or the cloud is reset
					if (mode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
						requestRender();
					}
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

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

	/** The surface exists once the view is in a window: the holder's callbacks hear it. */
	@Implementation
	protected void onAttachedToWindow() {
		attached = true;
		startGlThread();
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(getFakeSurfaceHolder().getCallbacks())) {
			c.surfaceCreated(getFakeSurfaceHolder());
		}
	}

	@Implementation
	protected void onDetachedFromWindow() {
		attached = false;
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(getFakeSurfaceHolder().getCallbacks())) {
			c.surfaceDestroyed(getFakeSurfaceHolder());
		}
	}

	// GLSurfaceView's own surface callbacks feed its GL thread, which does not run here.
	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}
}
