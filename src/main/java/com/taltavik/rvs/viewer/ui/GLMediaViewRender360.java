/*
 * Feeds planar YUV 4:2:0 frames from a callback into a native 360-degree renderer as a
 * GLSurfaceView.Renderer. Surface creation starts the native render manager in dome-180
 * projection, and size changes go to setSize. Each draw first runs queued handler work. Once
 * setStreamDecoder has sized the planes, it asks the RenderYUVFrame callback to fill them and
 * report the frame size in getWH, uploads them as a texture, and calls display. The current planes
 * can also be saved as a JPEG by repacking them as NV21.
 */
package com.taltavik.rvs.viewer.ui;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLSurfaceView;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeVr360;
import com.taltavik.rvs.viewer.constant.VRProjectionMode;
import com.taltavik.rvs.viewer.util.GLHandler360;

import java.io.FileOutputStream;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
class GLMediaViewRender360 implements GLSurfaceView.Renderer {
	private static final float SCALE = 1.0f;
	/**
	 * Number of separate planes (Y, U, V) passed with each texture upload.
	 */
	private static final int PLANE = 3;
	private GLHandler360 mGLHandler360;
	private byte[] yPlane;
	private byte[] uPlane;
	private byte[] vPlane;
	/**
	 * Filled by the callback: index 0 is the frame width and index 1 the height.
	 */
	int[] getWH = new int[2];
	private float fisheyeDegree = 0.0f;
	public interface RenderYUVFrame{
		int onRenderData(final byte[] yPlane, final byte[] uPlane, final byte[] vPlane, final int[] getWH);
	}
	public int display_w, display_h;
	public int yuv_w, yuv_h;
	public int gl_w, gl_h;
	public int play_pos_x, play_pos_y;
	public int play_pos_x_2, play_pos_y_2;
	public int pixelsWidth, pixelsHeight;

	@SuppressLint("NewApi")
    @Override
	public void onDrawFrame(GL10 gl) {
        if (mGLHandler360 != null) {
            mGLHandler360.dealMessage();
        }
		// Nothing is drawn, not even display, until setStreamDecoder has run at least once.
		if (!prepareYUV) {
			return;
		}
		if (yPlane != null && mRenderData != null) {
			mRenderData.onRenderData(yPlane, uPlane, vPlane, getWH);
        }
		// getWH[0] stays 0 until the callback reports a positive width, so there is no upload
		// before the first decoded frame; linkSucces is called after every upload.
		if (getWH[0] > 0) {
			NativeVr360.getInstance().updateTexture(getWH[0], getWH[1], PLANE, fisheyeDegree, yPlane, uPlane, vPlane);
			if (glMediaView != null) {
				glMediaView.linkSucces();
			}
		}
        NativeVr360.getInstance().display();
    }

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
        NativeVr360.getInstance().setSize(width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        NativeVr360.getInstance().taltaVikVRRenderManager(SCALE, VRProjectionMode.VRProjectionModeDome180.intValue());
    }

	/**
	 * In 4:2:0 each chroma plane is a quarter of luma, so 640x480 gives 307200 Y bytes and 76800
	 * each for U and V. Chroma is filled with byte -128 (unsigned 128, neutral), so an empty frame
	 * shows black rather than green.
	 */
	private void initYUV(int width, int height) {
		int widthMul = width * height;
		int lenY = widthMul;
		int lenUV = widthMul / 4;

		try{
			yPlane = new byte[lenY];
			uPlane = new byte[lenUV];
			vPlane = new byte[lenUV];
			Arrays.fill(yPlane, 0, lenY, (byte)0);
			Arrays.fill(uPlane, 0, lenUV, (byte)-128);
			Arrays.fill(vPlane, 0, lenUV, (byte)-128);
		}catch (OutOfMemoryError e){
			RvsLog.e(GLMediaViewRender.class, "initYUV()", "OutOfMemoryError");
		}
	}

	private AbstractMediaView glMediaView;
	public void setGLMediaView(AbstractMediaView glMediaView) {
		this.glMediaView = glMediaView;
	}

	public void setFisheyeDegree(float fisheyeDegree) {
		this.fisheyeDegree = fisheyeDegree;
	}

	private boolean prepareYUV = false;
	private RenderYUVFrame mRenderData;
	public void setYuvDataRender(RenderYUVFrame mRenderData) {
		this.mRenderData = mRenderData;
	}

	public void setStreamDecoder(int width, int height) {
		boolean isResolution = false;
		prepareYUV = false;
		// Buffers are reallocated only when the size changes; the same size keeps the existing
		// planes and their contents.
		if (this.yuv_w != width || this.yuv_h != height) {
			this.yuv_w = width;
			this.yuv_h = height;
            isResolution = true;
		}
        if (isResolution) {
            initYUV(width, height);
        }
        prepareYUV = true;

	}

	/**
	 * Writes a 100-quality JPEG to output without closing it. Example: a 4x2 frame gives 8 Y bytes
	 * followed by V0 U0 V1 U1, 12 bytes in total.
	 */
	public void rawByteArray2RGBABitmap2(FileOutputStream output) {
		if (yPlane == null) {
			return;
		}
		int offset = yuv_w * yuv_h;
		byte[] data = new byte[yuv_w * yuv_h * 3 / 2];

		// Build NV21: Y plane followed by interleaved V/U samples
		System.arraycopy(yPlane, 0, data, 0, offset);
		int u = 0, v = 0;
		for (int i = 0; i < this.yuv_h / 2; i++) {
			for (int j = 0; j < this.yuv_w / 2; j++) {
				// NV21 puts V before U in each chroma pair, which is why vPlane is copied first.
				data[offset++] = vPlane[v++];
				data[offset++] = uPlane[u++];
			}
		}

        if (this.yuv_w > 0 && this.yuv_h > 0) {
            YuvImage yuv = new YuvImage(data, ImageFormat.NV21, this.yuv_w, this.yuv_h, null);
            yuv.compressToJpeg(new Rect(0, 0, this.yuv_w, this.yuv_h), 100, output);
        }
    }

	public void setGLHandler(GLHandler360 handler) {
		this.mGLHandler360 = handler;
	}

	public void doubleClick() {
        NativeVr360.getInstance().doubleClick();
    }

}
