/*
 * Plays one block of encoded sound through a static-mode AudioTrack on its own thread, with the
 * music stream turned up to full volume while it plays. Either constructor stores the data and the
 * caller's Handler, records the current music volume, and starts the thread at once. run writes
 * the whole buffer and starts playback, then checks the head position every 500 ms until it stops
 * moving, then releases the track and signals the Handler. desory stops playback from another
 * thread by setting isStop, putting the volume back and waiting for run to end.
 */
package com.selvavan.global.angelaeyes.viewer.anjia;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import com.taltavik.rvs.viewer.util.VoiceEncoder;

public class PlayThread extends Thread{
	/**
	 * Last playback head position seen by run. Starting at -1 means the first comparison with a
	 * real position, which is never negative, always differs.
	 */
	int position = -1;
    /**
     * Set by desory and checked by run between sleeps, so either wait loop can end early.
     */
    boolean isStop = false;
	private int sampleRate = 8000;
	private byte[] buffer2;
	//播放音頻對象
	private AudioTrack atrack;
	Handler handler;
	Context context;
	AudioManager am;
	private int oldVolume;

	/**
	 * Loads a native library once, when the class is first initialized and before any constructor
	 * runs.
	 */
	static
	{
		System.loadLibrary("voiceencoder_yangge");
	}
	/**
	 * 音頻播放對象
	 * @param  context 上下文
	 * @param source_code 編碼數據
	 */
	public PlayThread(Context context,String source_code,Handler handler) {
		this.handler=handler;
		this.context=context;
		String code=source_code;
		// Encoding happens on the caller's thread before start(), so run only reads the finished
		// bytes.
		buffer2 = VoiceEncoder.getEncodeVoiceData(code, code.length());
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Saved here so setStreamVolume can put the level back after run raises it to maximum.
		oldVolume= am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The thread starts inside the constructor, so every field is assigned first. start()
		// makes these writes visible to run.
		start();
	}

	private void releaseAtrack() {
		if (atrack != null) {
			Log.e("WiFiSettingSmartLink","releaseAtrack");
			atrack.release();
			atrack = null;
		}
	}

	public void desory(){
		try {
			setStreamVolume();
			this.isStop=true;
			// Clearing the buffer makes a run that has not yet read it return without playing.
			buffer2=null;
			this.interrupt();
			// Waits for run to finish. If the wait itself is interrupted, the track is released
			// from the calling thread instead.
			this.join();
		} catch (Exception e) {
			releaseAtrack();
		}
	}


	public void run() {
		// A local copy, so a later desory clearing buffer2 cannot change the bytes being played.
		final byte[] data = buffer2;
		if (data == null) {
			return;
		}
		am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		//配置播放器
		//sampleRate => 播放的采樣率  audioFormat=> 音頻的格式 AudioFormat.ENCODING_PCM_16BIT =>採樣大小 16bit  bufferSizeInBytes =>採樣參數的大小
		//StreamType => 音頻類型，包括 STREAM_ALARM（警告聲）STREAM_MUSCI（音樂聲）STREAM_RING（鈴聲）STREAM_SYSTEM（系統聲音）STREAM_VOCIE_CALL（電話聲音） 以下均為平常遇到的
		//AudioTrack.MODE_STATIC  => 靜態模式，整段數據一次寫入後播放
		//AudioTrack的開發模式有兩種，一種是靜態一種是動態，前者適用於一次性播放很短很短的聲音，後者在終端我們看到的音樂播放器中就經常看到（Music or MediaPlayer）
		if (atrack == null) {
			// The buffer size equals the data length, so in static mode the whole clip goes in one
			// write. At 16-bit mono and 8000 Hz, 32000 bytes are 16000 frames, which is two
			// seconds of sound.
			atrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
					data.length, AudioTrack.MODE_STATIC);
		}
		try {
			while (true) {
				// State 2 is AudioTrack.STATE_NO_STATIC_DATA, the state a static track waits in
				// until its data is written. Until then the loop retries every 500 ms unless
				// isStop is set.
				if (atrack != null  && atrack.getState() == 2) {
					//播放數據
					atrack.write(data, 0, data.length);
					break;
				} else if (!isStop) {
					Thread.sleep(500);
				} else {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			releaseAtrack();
		}
		//開始播放
		try {
			if (null != atrack) {
				atrack.play();
			}
			//處理是否播放完成。
			while (null == atrack || position != atrack.getPlaybackHeadPosition()) {
				if (null != atrack) {
					position = atrack.getPlaybackHeadPosition();
				}
				try {
					//去停播放
					if (isStop) {
						releaseAtrack();
						return;
					} else {
						Thread.sleep(500);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					releaseAtrack();
					return;
				}
			}
			atrack.release();
			// Completion is reported with message 100 after two seconds; the error path below
			// sends it at once.
			handler.sendEmptyMessageDelayed(100,2000);
		}catch (IllegalStateException e){
			Log.e("WiFiSettingSmartLink","atrack IllegalStateException ");
			releaseAtrack();
			if(handler!=null){
				handler.sendEmptyMessage(100);
			}

		}
	}

	/**
	 * Does not touch the track, so it can be called whether or not playback is running.
	 */
	public void setStreamVolume() {
		am.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
	}



	/**
	 * 音頻播放對象
	 * @param  context 上下文
	 * @param byte_data 編碼數據
	 */
	public PlayThread(Context context, byte[] byte_data,Handler handler) {
		this.handler=handler;
		this.context=context;
		buffer2 = byte_data;
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Saved here so setStreamVolume can restore it after run forces the volume to maximum.
		oldVolume= am.getStreamVolume(AudioManager.STREAM_MUSIC);
		start();
	}
}
