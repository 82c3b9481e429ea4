package app.avs.cache;

/*
 * Plain stand-in for the app's live-view renderer, one per live stream of CameraStreamController
 * (the GL drawing code is not rebuilt here). It keeps the Java-side work the app relies on:
 * pulling decoded frames of one live stream from Media on each draw, optional pacing by the
 * frames' timestamps, the fit/zoom/pan geometry the app reads back (surface, fit, view and image
 * sizes), the messages to the app's handler (8000 once the layout is known, 8001 with the live id
 * at the first frame, 1099 with the frame position when frame messages are on) and JPEG snapshots
 * of the last frame. On the GL side it only clears the screen.
 */

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;

import com.taltavik.rvs.viewer.Media;

import java.io.FileOutputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderer implements GLSurfaceView.Renderer {

	/** 1 portrait, 2 landscape; set by the live screen when the orientation changes. */
	public static int screenOrientation = 1;
	/** Whether a landscape picture is laid out in a rotated viewport (width and height swapped). */
	public static boolean useRotatedViewport = false;

	/** Cleared to stop pulling frames (e.g. while the user drags the seek bar). */
	public volatile boolean running = true;
	/** Size of the decoded video. */
	public int frameWidth, frameHeight;
	/** Size of the GL surface. */
	public int surfaceWidth, surfaceHeight;
	/** Width of the picture fitted into the surface without zoom. */
	public int fitWidth;
	/** Size of the drawn picture, after zoom. */
	public int viewWidth, viewHeight;
	/** Size of the fitted picture as laid out for the current orientation. */
	public int imageWidth, imageHeight;

	private static final int MSG_LAYOUT = 8000;
	private static final int MSG_FIRST_FRAME = 8001;
	private static final int MSG_POSITION = 1099;
	private static final float MAX_ZOOM = 4.0f;

	private final Handler handler;
	private final Media media;
	private final long liveId;
	private byte[] y, u, v;
	private final int[] frameDesc = new int[2];
	private boolean firstFrame = true;
	private boolean renderEnabled = true;
	private boolean sendFrameMessages;
	private boolean frameTiming;
	private int displayMode = 1;
	private long lastTimestamp = -1, lastWallClock;
	private float zoom = 1.0f, baseZoom = 1.0f;
	private float panX, panY, basePanX, basePanY;

	public VideoRenderer(Handler handler, Media media, long liveId, Context context, boolean hwDecode, boolean picType4) {
		this.handler = handler;
		this.media = media;
		this.liveId = liveId;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		layout();
		handler.sendEmptyMessage(MSG_LAYOUT);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		synchronized (this) {
			if (!running || !renderEnabled || y == null) {
				return;
			}
			pullFrame();
		}
	}

	/** Reads the next decoded frame into the planes and sends the messages it calls for. */
	void pullFrame() {
		frameDesc[0] = 0;
		int ts = media.getVideoDecodedData(liveId, y, u, v, frameDesc);
		if (frameDesc[0] <= 0 || ts < 0) {
			return;
		}
		if (frameTiming) {
			pace(ts);
		}
		if (firstFrame) {
			firstFrame = false;
			handler.obtainMessage(MSG_FIRST_FRAME, Long.valueOf(liveId)).sendToTarget();
		}
		if (sendFrameMessages) {
			handler.obtainMessage(MSG_POSITION, String.valueOf(ts)).sendToTarget();
		}
	}

	/** Waits until as much wall time has passed since the previous frame as their timestamps differ (at most 200 ms). */
	private void pace(long ts) {
		long now = SystemClock.uptimeMillis();
		if (lastTimestamp >= 0 && ts > lastTimestamp) {
			long wait = Math.min(200, (ts - lastTimestamp) - (now - lastWallClock));
			if (wait > 0) {
				SystemClock.sleep(wait);
				now += wait;
			}
		}
		lastTimestamp = ts;
		lastWallClock = now;
	}

	/** Size of the decoded video (and its codec type); the planes are reallocated when it changes. */
	public synchronized void setVideoFormat(int width, int height, int videoType) {
		if (width <= 0 || height <= 0) {
			return;
		}
		if (width != frameWidth || height != frameHeight || y == null) {
			frameWidth = width;
			frameHeight = height;
			y = new byte[width * height];
			u = new byte[width * height / 4];
			v = new byte[width * height / 4];
		}
		layout();
	}

	public void setRenderEnabled(boolean enabled) { this.renderEnabled = enabled; }

	public void setSendFrameMessages(boolean send) { this.sendFrameMessages = send; }

	public void setFrameTiming(boolean timing) {
		this.frameTiming = timing;
		lastTimestamp = -1;
	}

	/** Reports position (ms) to the app as a frame message would. */
	public void sendDecodedMessage(int position) {
		handler.obtainMessage(MSG_POSITION, String.valueOf(position)).sendToTarget();
	}

	/** Orientation of the screen (as screenOrientation); a change resets zoom and pan. */
	public void setDisplayMode(int mode) {
		if (mode != displayMode) {
			displayMode = mode;
			zoom = baseZoom = 1.0f;
			panX = panY = basePanX = basePanY = 0;
		}
		layout();
	}

	/** Zooms by scale relative to the zoom at the last commitViewport, between 1x and 4x. */
	public void setZoom(float scale) {
		zoom = Math.max(1.0f, Math.min(MAX_ZOOM, baseZoom * scale));
		layout();
	}

	/** Moves the zoomed picture by (dx, dy) from where it was at the last commitViewport. */
	public void setPanOffset(float dx, float dy) {
		panX = basePanX + dx;
		panY = basePanY + dy;
		layout();
	}

	/** Ends a gesture: the current zoom and pan become the base of the next one. */
	public void commitViewport() {
		baseZoom = zoom;
		basePanX = panX;
		basePanY = panY;
	}

	private void layout() {
		if (surfaceWidth <= 0 || surfaceHeight <= 0) {
			return;
		}
		int fw = frameWidth > 0 ? frameWidth : surfaceWidth;
		int fh = frameHeight > 0 ? frameHeight : surfaceHeight;
		boolean rotated = useRotatedViewport && screenOrientation == 2;
		int sw = rotated ? surfaceHeight : surfaceWidth;
		int sh = rotated ? surfaceWidth : surfaceHeight;
		float s = Math.min((float) sw / fw, (float) sh / fh);
		imageWidth = (int) (fw * s);
		imageHeight = (int) (fh * s);
		fitWidth = imageWidth;
		viewWidth = (int) (imageWidth * zoom);
		viewHeight = (int) (imageHeight * zoom);
		// A zoomed picture may move only as far as it still covers the surface.
		float maxX = Math.max(0, (viewWidth - sw) / 2f);
		float maxY = Math.max(0, (viewHeight - sh) / 2f);
		panX = Math.max(-maxX, Math.min(maxX, panX));
		panY = Math.max(-maxY, Math.min(maxY, panY));
	}

	/** Writes the last frame as a JPEG (quality 100); nothing when no frame has arrived. */
	public void saveJpeg(FileOutputStream out) {
		if (y == null || frameWidth <= 0 || frameHeight <= 0) {
			return;
		}
		int offset = frameWidth * frameHeight;
		byte[] nv21 = new byte[offset * 3 / 2];
		System.arraycopy(y, 0, nv21, 0, offset);
		for (int i = 0; i < offset / 4; i++) {
			nv21[offset + 2 * i] = v[i];
			nv21[offset + 2 * i + 1] = u[i];
		}
		new YuvImage(nv21, ImageFormat.NV21, frameWidth, frameHeight, null)
				.compressToJpeg(new Rect(0, 0, frameWidth, frameHeight), 100, out);
	}

	/** Stops pulling frames for good and drops the planes. */
	public synchronized void stop() {
		running = false;
		y = u = v = null;
	}
}
