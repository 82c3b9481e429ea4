package com.taltavik.rvs.viewer.ui;

/*
 * Plain stand-in for the SDK's YUV video renderer (the GL drawing code is not rebuilt here). It
 * keeps the renderer's Java-side work: the YUV planes sized by setStreamDecoder, pulling a frame
 * from the RenderYUVFrame source on every draw, reporting the first frame to the view
 * (linkSucces), the fit/zoom/move geometry reported through setRenderPostion, and JPEG snapshots
 * of the last frame. On the GL side it only clears to the background colour.
 */

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.Media;

import java.io.FileOutputStream;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class GLMediaViewRender implements GLSurfaceView.Renderer {

	/** Fills the planes with the next decoded frame; frameDesc[0] and [1] get its width and height. */
	public interface RenderYUVFrame {
		int onRenderData(byte[] yPlane, byte[] uPlane, byte[] vPlane, int[] frameDesc);
	}

	private static final float MAX_ZOOM = 4.0f;

	/** Size of the drawn picture, and (_3) of the picture fitted to the view without zoom. */
	public int display_w, display_h;
	public int display_w_3, display_h_3;
	public int yuv_w, yuv_h;
	public int gl_w, gl_h;
	public int play_pos_x, play_pos_y;
	/** True until the first frame of a stream has been drawn. */
	public boolean isFirst = true;

	private final Context context;
	private final Media media;
	private final Handler handler;
	private long liveStreamId;
	private byte[] yPlane, uPlane, vPlane;
	private final int[] frameDesc = new int[2];
	private boolean prepareYUV = false;
	private RenderYUVFrame mRenderData;
	private AbstractMediaView glMediaView;
	private VideoRenderType videoRenderType;
	private float red, green, blue, alpha = 1.0f;
	private float zoom = 1.0f, baseZoom = 1.0f;
	private float offX, offY, baseOffX, baseOffY;

	public GLMediaViewRender(Context context, long liveStreamId, Media media, Handler handler) {
		this.context = context;
		this.liveStreamId = liveStreamId;
		this.media = media;
		this.handler = handler;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		setGLHeight(width, height);
		upDateVertices();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(red, green, blue, alpha);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// Nothing is read until setStreamDecoder has sized the planes.
		if (!prepareYUV || yPlane == null || mRenderData == null) {
			return;
		}
		frameDesc[0] = 0;
		mRenderData.onRenderData(yPlane, uPlane, vPlane, frameDesc);
		if (frameDesc[0] > 0 && isFirst) {
			isFirst = false;
			if (glMediaView != null) {
				glMediaView.linkSucces();
			}
		}
	}

	public void setGLMediaView(AbstractMediaView glMediaView) {
		this.glMediaView = glMediaView;
	}

	public void setYuvDataRender(RenderYUVFrame renderData) {
		this.mRenderData = renderData;
	}

	public void setLiveStreamId(long liveStreamId) {
		this.liveStreamId = liveStreamId;
	}

	public void setBackgroundColor(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public void setVideoRenderType(VideoRenderType type) {
		this.videoRenderType = type;
		layout();
	}

	/**
	 * Sizes the planes for a width x height 4:2:0 frame; they are reallocated only when the size
	 * changes. A size of 0 or less stops drawing until the next real size.
	 */
	public void setStreamDecoder(int width, int height) {
		prepareYUV = false;
		if (width <= 0 || height <= 0) {
			return;
		}
		if (yuv_w != width || yuv_h != height || yPlane == null) {
			yuv_w = width;
			yuv_h = height;
			try {
				yPlane = new byte[width * height];
				uPlane = new byte[width * height / 4];
				vPlane = new byte[width * height / 4];
				// Neutral chroma, so a frame drawn before data arrives is black.
				Arrays.fill(uPlane, (byte) -128);
				Arrays.fill(vPlane, (byte) -128);
			} catch (OutOfMemoryError e) {
				RvsLog.e(GLMediaViewRender.class, "setStreamDecoder()", "OutOfMemoryError");
				return;
			}
			layout();
		}
		prepareYUV = true;
	}

	/** The view's size in pixels. */
	public void setGLHeight(int width, int height) {
		this.gl_w = width;
		this.gl_h = height;
	}

	/** Ends a zoom or move gesture: the current zoom and offset become the base of the next one. */
	public void upDateVertices() {
		baseZoom = zoom;
		baseOffX = offX;
		baseOffY = offY;
		layout();
	}

	/** Zooms by scale relative to the zoom at the gesture's start, kept within 1x and 4x. */
	public void upDateVertices(float scale) {
		zoom = Math.max(1.0f, Math.min(MAX_ZOOM, baseZoom * scale));
		layout();
	}

	/** Moves the zoomed picture by (dx, dy) from where the gesture started. */
	public void moveVertices(float dx, float dy) {
		offX = baseOffX + dx;
		offY = baseOffY + dy;
		layout();
	}

	/** Fits the picture into the view, applies zoom and offset and reports the result to the view. */
	private void layout() {
		if (gl_w <= 0 || gl_h <= 0) {
			return;
		}
		if (yuv_w <= 0 || yuv_h <= 0 || videoRenderType == VideoRenderType.FILL) {
			display_w_3 = gl_w;
			display_h_3 = gl_h;
		} else {
			float s = Math.min((float) gl_w / yuv_w, (float) gl_h / yuv_h);
			display_w_3 = (int) (yuv_w * s);
			display_h_3 = (int) (yuv_h * s);
		}
		display_w = (int) (display_w_3 * zoom);
		display_h = (int) (display_h_3 * zoom);
		// The offset is limited so that a zoomed picture never leaves a gap it could cover.
		float maxX = Math.max(0, (display_w - gl_w) / 2f);
		float maxY = Math.max(0, (display_h - gl_h) / 2f);
		offX = Math.max(-maxX, Math.min(maxX, offX));
		offY = Math.max(-maxY, Math.min(maxY, offY));
		play_pos_x = (int) ((gl_w - display_w) / 2f + offX);
		play_pos_y = (int) ((gl_h - display_h) / 2f + offY);
		if (glMediaView != null) {
			glMediaView.setRenderPostion(play_pos_x, play_pos_y, display_w, display_h);
		}
	}

	/** Writes the last frame as a JPEG (quality 100). */
	public void rawByteArray2RGBABitmap2(FileOutputStream output) {
		if (yPlane == null || yuv_w <= 0 || yuv_h <= 0) {
			return;
		}
		int offset = yuv_w * yuv_h;
		// NV21: the Y plane followed by interleaved V/U samples.
		byte[] data = new byte[offset * 3 / 2];
		System.arraycopy(yPlane, 0, data, 0, offset);
		int uv = 0;
		for (int i = 0; i < yuv_h / 2; i++) {
			for (int j = 0; j < yuv_w / 2; j++) {
				data[offset++] = vPlane[uv];
				data[offset++] = uPlane[uv++];
			}
		}
		YuvImage yuv = new YuvImage(data, ImageFormat.NV21, yuv_w, yuv_h, null);
		yuv.compressToJpeg(new Rect(0, 0, yuv_w, yuv_h), 100, output);
	}
}
