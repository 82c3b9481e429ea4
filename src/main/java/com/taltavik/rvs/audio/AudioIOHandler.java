package com.taltavik.rvs.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;

import com.taltavik.rvs.internal.RvsLog;

/**
 * Plays a stream's decoded audio and records the microphone for talk-back, 8000 Hz mono 16-bit
 * PCM. A play thread asks the callback for samples (onPcmInput) and writes them to the speaker; a
 * record thread reads the microphone and hands the samples to the callback (onPcmOutput). Play and
 * record can be paused and resumed on their own.
 */
public class AudioIOHandler {

	/** Source of the samples to play and sink of the recorded ones. */
	public interface AuidoCallback {
		/** Fills pcm with up to size samples to play; returns how many, 0 or less for none. */
		int onPcmInput(short[] pcm, int size);

		void onPcmOutput(short[] pcm, int size);
	}

	private static final int SAMPLE_RATE = 8000;
	private static AudioIOHandler instance;

	private final Context context;
	private AuidoCallback callback;
	private int inputSize = 2048;
	private int outputSize = 320;
	private AudioTrack audioTrack;
	private AudioRecord audioRecord;
	private Thread playThread;
	private Thread recordThread;
	private volatile boolean working;
	private volatile boolean playing;
	private volatile boolean recording;

	private AudioIOHandler(Context context) {
		this.context = context;
	}

	/** Created on the first call; the same object afterwards. */
	public static synchronized AudioIOHandler getInstance(Context context) {
		if (instance == null) {
			instance = new AudioIOHandler(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** The callback and the number of samples asked for (input, to play) and read (output, recorded) at a time. */
	public void setAuidoCallback(AuidoCallback callback, int inputSize, int outputSize) {
		this.callback = callback;
		this.inputSize = inputSize;
		this.outputSize = outputSize;
	}

	/** Opens the speaker and the microphone and starts the threads; play and record say which run at first. */
	public synchronized void startAudio(boolean play, boolean record) {
		releaseDevices();
		int playMin = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(playMin, inputSize * 2), AudioTrack.MODE_STREAM);
		try {
			int recMin = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			audioRecord = new AudioRecord(AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(recMin, outputSize * 2));
		} catch (Exception e) {
			// no microphone (or no permission): play only
			RvsLog.e(AudioIOHandler.class, "startAudio()", "AudioRecord: " + e.getMessage());
			audioRecord = null;
		}
		working = true;
		playing = false;
		recording = false;
		if (play) resumeAudioPlay();
		if (record) resumeAudioRecord();
		playThread = new Thread(new Runnable() {
			public void run() { playLoop(); }
		}, "AudioIOHandler-play");
		recordThread = new Thread(new Runnable() {
			public void run() { recordLoop(); }
		}, "AudioIOHandler-record");
		playThread.start();
		recordThread.start();
	}

	private void playLoop() {
		short[] buf = new short[inputSize];
		while (working) {
			AuidoCallback cb = callback;
			int n = (playing && cb != null) ? cb.onPcmInput(buf, buf.length) : 0;
			AudioTrack track = audioTrack;
			if (n > 0 && track != null) {
				track.write(buf, 0, Math.min(n, buf.length));
			} else if (!sleep()) {
				return;
			}
		}
	}

	private void recordLoop() {
		short[] buf = new short[outputSize];
		while (working) {
			AudioRecord rec = audioRecord;
			AuidoCallback cb = callback;
			int n = (recording && rec != null) ? rec.read(buf, 0, buf.length) : 0;
			if (n > 0 && cb != null) {
				cb.onPcmOutput(buf, n);
			} else if (!sleep()) {
				return;
			}
		}
	}

	private boolean sleep() {
		try {
			Thread.sleep(10);
			return true;
		} catch (InterruptedException e) {
			return false;
		}
	}

	public void pauseAudioPlay() {
		playing = false;
		if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			audioTrack.pause();
			audioTrack.flush();
		}
	}

	public void resumeAudioPlay() {
		if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			audioTrack.play();
			playing = true;
		}
	}

	public void pauseAudioRecord() {
		recording = false;
		if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			audioRecord.stop();
		}
	}

	public void resumeAudioRecord() {
		if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			audioRecord.startRecording();
			recording = true;
		}
	}

	/** Stops the threads and closes speaker and microphone; the callback is dropped too. */
	public synchronized void releaseAudio() {
		releaseDevices();
		callback = null;
	}

	/** Stops the threads and closes speaker and microphone, keeping the callback for the next startAudio. */
	public synchronized void releaseAudioZHC() {
		releaseDevices();
	}

	private void releaseDevices() {
		working = false;
		playing = false;
		recording = false;
		for (Thread t : new Thread[] { playThread, recordThread }) {
			if (t != null && t != Thread.currentThread()) {
				t.interrupt();
				try {
					t.join(500);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		playThread = null;
		recordThread = null;
		if (audioTrack != null) {
			audioTrack.release();
			audioTrack = null;
		}
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}
}
