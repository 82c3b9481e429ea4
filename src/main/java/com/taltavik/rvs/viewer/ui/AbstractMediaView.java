package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Base of the SDK's video views: a GLSurfaceView whose renderer reports where the picture is drawn
 * and whether linking to the camera succeeded or failed.
 */
public abstract class AbstractMediaView extends GLSurfaceView {

	/** Why linking a view to a camera's stream failed. */
	public enum LinkCameraError {
		NO_CAMERA_INFO, OPEN_LIVE_STREAM_FAIL, LIVE_STREAM_CLOSED, AUDIO_INIT_ERROR, TRIAL_TIME_OUT
	}

	public AbstractMediaView(Context context) {
		super(context);
	}

	public AbstractMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Told by the renderer where, inside the view, the picture is drawn and how large it is. */
	abstract void setRenderPostion(int x, int y, int width, int height);

	/** A link attempt starts. */
	abstract void startLink();

	/** The first frame has been rendered. */
	abstract void linkSucces();

	abstract void linkFailed(LinkCameraError error);
}
