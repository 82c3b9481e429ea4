package com.taltavik.stub;

import static com.taltavik.stub.FakeCloud.post;

import com.taltavik.rvs.jni.NativeChannel;
import com.taltavik.rvs.viewer.constant.MediaStreamState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the native side of com.taltavik.rvs.jni.NativeChannel (library sdk30): the
 * channel that carries the phone's own audio (talk) or video to a camera. A channel opens only to
 * an online camera of the account; its state goes on the loop as Media reads it (source 12,
 * message 0: field 0 MediaStreamState, field 1 channel id).
 */
@Implements(NativeChannel.class)
public class ShadowNativeChannel {

	/** open channels: cid + "a"/"v" -> channel id */
	static final Map<String, Long> open = new ConcurrentHashMap<String, Long>();

	static long start(long cid, String kind) {
		FakeCloud.Camera c = FakeCloud.ownCamera(cid);
		if (c == null || !c.online) {
			return 0;
		}
		long id = FakeCloud.nextId();
		open.put(cid + kind, id);
		post(12, 0, 0, MediaStreamState.CREATED.intValue(), 1, id);
		return id;
	}

	static int stop(long cid, String kind) {
		Long id = open.remove(cid + kind);
		if (id == null) {
			return -1;
		}
		post(12, 0, 0, MediaStreamState.CLOSED.intValue(), 1, id);
		return 0;
	}

	@Implementation
	protected int init() {
		return 0;
	}

	@Implementation
	protected int destroy() {
		open.clear();
		return 0;
	}

	@Implementation
	protected long pushAudioStart(long cid, int cameraIndex) {
		return start(cid, "a");
	}

	@Implementation
	protected long pushAudioStartEx(long cid, int cameraIndex, int type) {
		return start(cid, "a");
	}

	@Implementation
	protected long pushVideoStart(long cid, int cameraIndex, int streamIndex) {
		return start(cid, "v");
	}

	@Implementation
	protected int pushAudioStop(long cid) {
		return stop(cid, "a");
	}

	@Implementation
	protected int pushVideoStop(long cid) {
		return stop(cid, "v");
	}
}
