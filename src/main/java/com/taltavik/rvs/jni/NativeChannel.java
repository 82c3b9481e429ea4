package com.taltavik.rvs.jni;

/**
 * Java side of the native channel that pushes the phone's own audio and video to a streamer
 * (talk-back). The push-start calls return the new stream's handle, 0 on failure.
 */
public class NativeChannel {

	private static NativeChannel instance;

	private NativeChannel() {
	}

	/** Created on the first call; the same object afterwards. */
	public static NativeChannel getInstance() {
		if (instance == null) {
			instance = new NativeChannel();
		}
		return instance;
	}

	/** 0 on success. */
	public native int init();

	public native int destroy();

	public native long pushAudioStart(long cid, int cameraIndex);

	public native long pushAudioStartEx(long cid, int cameraIndex, int type);

	public native long pushVideoStart(long cid, int cameraIndex, int streamIndex);

	public native int pushAudioStop(long cid);

	public native int pushVideoStop(long cid);
}
