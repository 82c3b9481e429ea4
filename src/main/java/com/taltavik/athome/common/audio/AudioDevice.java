/*
 * Plays decoded stream audio and captures microphone audio, moving 16-bit PCM between Android's
 * AudioTrack and AudioRecord, a Media object and native processing routines. getAudioDevice builds
 * one shared instance and calls native init. setParam must come next, because it supplies the
 * Media, the handler and the sample rate used to build the recorder and the track. initWorkMode
 * then raises the flags, starts native processing and launches two loops: one feeds decoded
 * live-stream audio to putPlayData2, and the other writes 320-sample frames from getAecData2 to
 * the rev stream and posts their level to the handler. The volatile flags are shared between those
 * loops and the pause, resume and release methods.
 */
package com.taltavik.athome.common.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;

import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.codec.AudioType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioDevice {
	private static final Viewer viewer = Viewer.getViewer();
	private static AudioDevice instance;

	private Thread recvThread;
	private Thread sendThread;
	/**
	 * This is the loop condition for both worker threads, so clearing it ends each one after its
	 * current pass.
	 */
	private volatile boolean isWorking = false;
	private int _bufferedRecSamples = 0;
	private int _bufferedPlaySamples = 0;
	private int _playPosition = 0;
	private AudioRecord audioRecord = null;
	private AudioTrack audioPlay = null;
	private int AUDIOPLAYSAMPLERATE = 8000;
	private int audioRecordSampleRate = 8000;
	private Handler handler;
	private ByteBuffer _playBuffer;
	private ByteBuffer _recBuffer;
	private byte[] _tempBufPlay;
	private byte[] _tempBufRec;

	private volatile boolean isPlayAudio;
	private volatile boolean isRecordAudio;
	private long liveStreamId;
	/**
	 * The list is copy-on-write, so the receive loop iterates a snapshot while setParamOthers or
	 * releaseStreamIds change it from another thread.
	 */
	private List<Long> streamIds = new CopyOnWriteArrayList<Long>();

	private long audioChannel; // 通道Id
	private long revStreamId;
	private Media media;
	Context context;
	private String cid;

	private AudioDevice(Context context) {

		this.context = context;

		// These sizes match the per-call copies: playAudio's get needs 2048 bytes remaining, and
		// recordAudio's put needs room for 320.
		_playBuffer = ByteBuffer.allocateDirect(2048);
		_recBuffer = ByteBuffer.allocateDirect(320);
		_tempBufPlay = new byte[2048];
		_tempBufRec = new byte[320];
		init();
	}

	/**
	 * Failures are only logged. audioRecord becomes null if it is built but not initialized, and
	 * stays unchanged if the size query or the constructor fails.
	 */
	private void creatAudioRecord() {

		int minBufferSize = AudioRecord.getMinBufferSize(audioRecordSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		if (minBufferSize == AudioRecord.ERROR_BAD_VALUE || minBufferSize == AudioTrack.ERROR) {
			LogUtils.writeLog2("AudioRecord getMinBufferSize fail!");
			return;
		}
		// Rounds up to a multiple of 4096 bytes: 640 becomes (0 + 1) * 4096 = 4096, 5000 becomes
		// 8192, and 4096 is kept.
		if (minBufferSize % 4096 != 0) {
			minBufferSize = (minBufferSize / 4096 + 1) * 4096;
		}
		try {
			audioRecord = new AudioRecord(AudioSource.MIC, audioRecordSampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
		} catch (Exception e) {

			LogUtils.writeLog2("init audio record fail:" + e.getMessage());
			return;
		}

		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	private void createTracker() {
		int minBufferSize = AudioTrack.getMinBufferSize(AUDIOPLAYSAMPLERATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);// 音频可用的采样
		if (minBufferSize == AudioTrack.ERROR_BAD_VALUE || minBufferSize == AudioTrack.ERROR) {
			LogUtils.writeLog2("AudioTrack getMinBufferSize fail!");
			return;
		}
		try {
			audioPlay = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIOPLAYSAMPLERATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
		} catch (Exception e) {

			LogUtils.writeLog2("init audio play fail:" + e.getMessage());
			return;
		}

		if (audioPlay.getState() != AudioTrack.STATE_INITIALIZED) {
			audioPlay.release();
			audioPlay = null;
		}
	}

	/**
	 * Later calls ignore their context; a new instance is built only after destroyAudio clears
	 * this one.
	 */
	public static AudioDevice getAudioDevice(Context context) {
		if (instance == null) {
			instance = new AudioDevice(context);

		}
		return instance;
	}

	/**
	 * The volume is changed only when the current value exceeds the maximum, and then it is
	 * lowered to that maximum.
	 */
	private void initAudioVolume() {

		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int STREAM_TYPE = AudioManager.STREAM_MUSIC;
		int maxV = am.getStreamMaxVolume(STREAM_TYPE);
		int val = am.getStreamVolume(STREAM_TYPE);
		LogUtils.writeLog2("vol cur:" + val + ",max:" + maxV);
		if (val > maxV) {
			am.setStreamVolume(STREAM_TYPE, maxV, 0);
		}

	}

	private void initThread() {
		recvThread = new Thread(new Runnable() {

			@Override
			public void run() {

				short[] buf = new short[2048];
				try {
					while (isWorking) {

						int audioDecodedData = media.getAudioDecodedData(liveStreamId, buf);

						// drain the other streams so their buffers do not fill up
						Iterator<Long> it = streamIds.iterator();
						while (it.hasNext()) {
							long sid = it.next();

							if (liveStreamId != sid) {
								byte[] abuf = new byte[2048];
								media.getAudioData(sid, abuf);
							}
						}

						if (audioDecodedData > 0) {

							if (isPlayAudio) {
								putPlayData2(buf, audioDecodedData);
							}
						} else {
							// A pass with no decoded data waits 10 ms. An interrupt from
							// releaseAudio makes this sleep throw, which ends the loop through the
							// catch.
							Thread.sleep(10);
						}
					}

				} catch (Exception e) {
					LogUtils.writeLog2(e.toString());
				} finally {
					LogUtils.writeLog2("stop buffer thread");
				}

			}
		});
		recvThread.start();

		sendThread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					short[] buf = new short[320];
					while (isWorking) {
						if (isRecordAudio) {

							// Only complete 320-sample frames are sent and measured, and shorter
							// results are dropped.
							int nBytes2 = getAecData2(buf, 320);
							if (nBytes2 == 320) {
								media.writeRevAudioStreamData(buf, nBytes2);

								// Gives the mean power in dB. If every sample has magnitude 100,
								// sum = 320 * 10000, mean = 10000 and the result is 40. A silent
								// frame gives log10(0), negative infinity, which casts to
								// Integer.MIN_VALUE and is never posted.
								long sum = 0;
								for (int i = 0; i < buf.length; i++) {
									sum += buf[i] * buf[i];
								}

								double mean = (double) sum / nBytes2;
								int decibel = (int) (10 * Math.log10(mean));
								if (decibel >= 0) {
									handler.sendEmptyMessage(decibel);
								}
							}
						} else {
							Thread.sleep(10);
						}
					}
				} catch (Exception e) {
					LogUtils.writeLog2("audio send thread error:" + e.getMessage());
				} finally {
					LogUtils.writeLog2("stop send thread");
				}
			}
		});
		sendThread.start();
	}

	/**
	 * Keeps _bufferedPlaySamples as an estimate of samples written but not yet played. Returns -1
	 * on a short write, -2 when paused, 0 after an exception, and otherwise the estimate, reported
	 * as 0 while recording.
	 */
	private int playAudio(int nSamples) {
		try {
			if (isPlayAudio) {

				_playBuffer.get(_tempBufPlay);
				int t = audioPlay.write(_tempBufPlay, 0, nSamples);
				// Rewinding puts the position back at 0, so the next get reads all 2048 bytes
				// again instead of underflowing.
				_playBuffer.rewind();
				// t counts bytes, so the shift gives samples. Writing 320 bytes adds 160, and if
				// the head then moves from 1000 to 1100 the estimate drops by 100, to 60.
				_bufferedPlaySamples += t >> 1;
				int pos = audioPlay.getPlaybackHeadPosition();
				// A head position lower than the last one seen, as after a flush, counts as a
				// restart from zero.
				if (pos < _playPosition) {
					_playPosition = 0;
				}
				_bufferedPlaySamples -= (pos - _playPosition);
				_playPosition = pos;
				int bufferedPlaySamples = isRecordAudio ? 0 : _bufferedPlaySamples;
				if (t != nSamples) {
					return -1;
				} else {
					return bufferedPlaySamples;
				}
			} else {
				return -2;
			}
		} catch (Exception e) {
			LogUtils.writeLog2("playAudio err:" + e.getMessage());
		}

		return 0;
	}

	/**
	 * Reads recorded audio into the record buffer.
	 */
	private int recordAudio(int nSamples) {
		// nSamples is a byte count bounded by the 320-byte _tempBufRec. Returns -1 on a short
		// read, -2 when not recording, and otherwise the playback estimate, which it also returns
		// after an exception.
		try {
			if (isRecordAudio) {
				_recBuffer.rewind();
				int t = audioRecord.read(_tempBufRec, 0, nSamples);
				_recBuffer.put(_tempBufRec);
				if (t != nSamples) {
					return -1;
				}

				return _bufferedPlaySamples;
			} else {
				return -2;
			}
		} catch (Exception e) {
			LogUtils.writeLog2("recordAudio err:" + e.getMessage());
		}
		return _bufferedPlaySamples;
	}

	/**
	 * Because instance is cleared, the next getAudioDevice builds a fresh object, which runs
	 * native init again.
	 */
	public void destroyAudio() {
		instance = null;
		destroy();
	}

	/**
	 * Exceptions from start, play or startPlay are swallowed, and the threads start regardless.
	 * Native start is told to play and not record whatever the flags say; recording is switched on
	 * through resumeAudioRecord.
	 */
	public void initWorkMode(boolean isPlayAudio, boolean isRecordAudio) {
		LogUtils.writeLog2("init work mode,isplay:" + isPlayAudio + ",isRecord:" + isRecordAudio);
		this.isPlayAudio = isPlayAudio;
		this.isRecordAudio = isRecordAudio;

		try {
			isWorking = true;
			start(true, false);
			if (this.isPlayAudio) {
				audioPlay.play();
				startPlay();
			}
		} catch (Exception e) {
		}
		initThread();
	}

	/**
	 * isPlayAudio is cleared first, so the receive loop stops feeding putPlayData2 and playAudio
	 * returns -2. The flush discards queued audio.
	 */
	public void pauseAudioPlay() {
		LogUtils.writeLog2("pauseAudioPlay");
		if (isPlayAudio && audioPlay != null) {
			isPlayAudio = false;
			stopPlay();
			audioPlay.pause();
			audioPlay.flush();
		}
	}

	public void pauseAudioRecord() {
		LogUtils.writeLog2("pauseAudioRecord");
		isRecordAudio = false;
		// The send loop posts only values of 0 or more, so -2 lets the handler tell a stop apart
		// from a level.
		handler.sendEmptyMessage(-2);
		stopRecord();
		if (audioRecord != null) {
			audioRecord.stop();
		}
		// A revStreamId of 0 means no stream is open. Resetting it prevents releaseAudio from
		// closing the stream a second time.
		if (revStreamId != 0) {
			LogUtils.writeLog2("cid:" + cid + ",close revStreamId:" + revStreamId);
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
	}

	/**
	 * The flags are cleared before the interrupts so each loop exits. The joins finish before the
	 * track and recorder are released.
	 */
	public void releaseAudio() {
		LogUtils.writeLog2("releaseAudio");
		isWorking = false;
		isPlayAudio = false;
		isRecordAudio = false;
		stop();
		if (recvThread != null && recvThread.isAlive()) {
			recvThread.interrupt();
			try {
				recvThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			recvThread = null;
		}

		if (sendThread != null && sendThread.isAlive()) {
			sendThread.interrupt();
			try {
				sendThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sendThread = null;
		}

		if (audioPlay != null) {
			audioPlay.release();
			audioPlay = null;
		}
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}

		if (revStreamId != 0) {
			LogUtils.writeLog2("cid:" + cid + ",close revStreamId:" + revStreamId);
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
	}

	public void releaseStreamIds() {
		streamIds.clear();
	}

	public void resumeAudioPlay() {
		LogUtils.writeLog2("resumeAudioPlay");
		if (!isPlayAudio) {
			// The estimate is reset because the pause flushed the track. If no track exists,
			// isPlayAudio stays false.
			_bufferedPlaySamples = 0;
			if (audioPlay != null) {
				audioPlay.play();
				isPlayAudio = true;
				startPlay();
			}
		}
	}

	public void resumeAudioRecord() {
		if (audioRecord != null) {
			audioRecord.startRecording();
		}
		isRecordAudio = true;
		startRecord();

		// cid must parse as a long, or Long.valueOf throws NumberFormatException. The id is kept
		// so pauseAudioRecord and releaseAudio can close the stream.
		revStreamId = media.startRevAudioStream(Long.valueOf(cid));
		LogUtils.writeLog2("cid:" + cid + ",open revStreamId:" + revStreamId);
	}

	public void setParam(long liveStreamId, Media media, Handler handler, String cid, MediaDataDesc audioParam) {
		this.handler = handler;
		this.media = media;
		this.liveStreamId = liveStreamId;
		this.cid = cid;

		audioChannel = media.getAudioWriteChannel();

		// The rates are set before creatAudioRecord and createTracker read them, and both default
		// to 8000 Hz.
		if (audioParam != null) {
			AUDIOPLAYSAMPLERATE = audioParam.getSampRate();
			audioRecordSampleRate = audioParam.getSampRate();
		} else {
			AUDIOPLAYSAMPLERATE = 8000;
			audioRecordSampleRate = 8000;
		}

		// 默认为8000单通道的，这儿是设置流传输格式
		media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, AUDIOPLAYSAMPLERATE, 1, 16));

		creatAudioRecord();
		createTracker();
		initAudioVolume();
	}

	/**
	 * Adds a stream whose audio the receive loop drains and discards; a stream already in the list
	 * is not added again.
	 */
	public void setParamOthers(long liveStreamId) {
		if (!streamIds.contains(liveStreamId)) {
			streamIds.add(liveStreamId);
		}
	}

	// audio process
	private native int init();

	private native int destroy();

	private native int start(boolean isplay, boolean isrec);

	private native int stop();

	private native int startPlay();

	private native int stopPlay();

	private native int startRecord();

	private native int stopRecord();

	private native int getAecData(byte[] outBuffer, int size);

	private native int getAecData2(short[] outBuffer, int size);
	
	private native int putPlayData(byte[] playBuffer, int size);
	private native int putPlayData2(short[] playBuffer, int size);
}
