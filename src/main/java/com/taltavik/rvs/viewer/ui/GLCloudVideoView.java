package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.taltavik.rvs.viewer.bean.LiveStreamInfo;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

/**
 * Plays a cloud recording, chosen either by camera and time or by its event id, with
 * BaseGLVideoView's playback controls.
 */
public class GLCloudVideoView extends BaseGLVideoView {

	private boolean byTime;

	public GLCloudVideoView(Context context) {
		super(context);
	}

	public GLCloudVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The recording of camera cameraId at time ("yyyyMMddHHmmss"). */
	@Override
	public void openVideoFile(long cid, int cameraId, String time) {
		byTime = true;
		super.openVideoFile(cid, cameraId, time);
	}

	/** The recording with event id eid. */
	@Override
	public void openVideoFile(long cid, String eid, int videoDuration, String day, RvsRecordType rvsRecordType, int fileVersion) {
		byTime = false;
		super.openVideoFile(cid, eid, videoDuration, day, rvsRecordType, fileVersion);
	}

	@Override
	protected long getLiveStream() {
		LiveStreamInfo info = byTime ? media.openCloudRecordFileStreamByTimeWithError(cid, cameraId, time)
				: media.openCloudRecordFileStreamWithError(cid, eid, day, rvsRecordType, fileVersion);
		return info == null ? 0 : info.liveStreamId;
	}
}
