package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.taltavik.rvs.viewer.constant.RvsRecordType;

/** Plays a streamer's own (SD card) recording from its time line, with GLTimeLineVideoView's controls. */
public class MyGLTimeLineVideoView extends GLTimeLineVideoView {

	public MyGLTimeLineVideoView(Context context) {
		super(context);
	}

	public MyGLTimeLineVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Camera index's recording from time on, in time-line section section, lasting duration. */
	public void openVideoFile(long cid, int index, String time, int section, int duration) {
		super.openVideoFile(cid, index, time, section, duration, null, RvsRecordType.ALL, 0);
	}

	@Override
	protected long getLiveStream() {
		return media.openTimeRecordFileStream(cid, section, time, cameraid);
	}
}
