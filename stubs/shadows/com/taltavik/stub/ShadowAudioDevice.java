package com.taltavik.stub;

import com.taltavik.athome.common.audio.AudioDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of com.taltavik.athome.common.audio.AudioDevice (library
 * ichaudio): the phone's speaker and microphone with echo cancelling. Played samples are taken
 * (and counted); the microphone, there being none here, records silence, in full frames while
 * recording runs.
 */
@Implements(AudioDevice.class)
public class ShadowAudioDevice {

	boolean playing, recording;
	/** samples handed to the speaker */
	public long played;

	@Implementation
	protected int init() {
		return 0;
	}

	@Implementation
	protected int destroy() {
		playing = recording = false;
		return 0;
	}

	@Implementation
	protected int start(boolean isPlay, boolean isRec) {
		playing = isPlay;
		recording = isRec;
		return 0;
	}

	@Implementation
	protected int stop() {
		playing = recording = false;
		return 0;
	}

	@Implementation
	protected int startPlay() {
		playing = true;
		return 0;
	}

	@Implementation
	protected int stopPlay() {
		playing = false;
		return 0;
	}

	@Implementation
	protected int startRecord() {
		recording = true;
		return 0;
	}

	@Implementation
	protected int stopRecord() {
		recording = false;
		return 0;
	}

	/** One frame of the (silent) microphone every 20 ms of 8 kHz audio while recording. */
	@Implementation
	protected int getAecData(byte[] out, int size) {
		if (!recording || out == null) {
			return 0;
		}
		int n = Math.min(size, out.length);
		java.util.Arrays.fill(out, 0, n, (byte) 0);
		pace(n / 2);
		return n;
	}

	@Implementation
	protected int getAecData2(short[] out, int size) {
		if (!recording || out == null) {
			return 0;
		}
		int n = Math.min(size, out.length);
		java.util.Arrays.fill(out, 0, n, (short) 0);
		pace(n);
		return n;
	}

	static void pace(int samples) {
		try {
			Thread.sleep(samples / 8);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Implementation
	protected int putPlayData(byte[] buf, int size) {
		if (!playing) {
			return 0;
		}
		played += size / 2;
		return size;
	}

	@Implementation
	protected int putPlayData2(short[] buf, int size) {
		if (!playing) {
			return 0;
		}
		played += size;
		return size;
	}
}
