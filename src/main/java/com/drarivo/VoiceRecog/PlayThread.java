/*
 * Plays one block of 16-bit mono PCM audio at 8000 Hz on its own thread, which the constructor
 * starts. The constructor gets the data length from native code, allocates the array, passes it to
 * native getAudioData and saves the music-stream volume. run writes the whole array to a static
 * AudioTrack and polls until the playback head stops moving. It posts message 100 to the handler
 * both when the track fails to initialize and when playback ends.
 */
package com.drarivo.VoiceRecog;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

public class PlayThread extends Thread{
    private byte[] audioData;
    /**
     * Starts at -1 so the first loop test in run differs from any head position and playback is
     * polled at least once.
     */
    int lastPlaybackPosition = -1;
    AudioManager audioManager;
    Handler handler;
    int originalVolume;

    /**
     * The thread starts itself, so callers must not call start() again.
     */
    public PlayThread(Context context,String filePath,Handler handler){
        this.handler = handler;
        audioData = new byte[getAudioDataLength(filePath)];
        getAudioData(filePath, audioData, 0);

        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Saved before run changes the volume, so restoreVolume can put it back.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        start();
    }

    public void restoreVolume(){
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
    }

    @Override
    public void run(){
        // Integer division: a maximum of 15 gives 7.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2, 0);

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, audioData.length, AudioTrack.MODE_STATIC);

        if(audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED){
            audioTrack.release();
            handler.sendEmptyMessage(100);
            return;
        }

        try{
            // A static track accepts data only once it reports STATE_NO_STATIC_DATA, and the write
            // must come before play.
            while(audioTrack.getState() != AudioTrack.STATE_NO_STATIC_DATA){
                sleep(500);
            }
            audioTrack.write(audioData,0,audioData.length);
        }catch(Exception e){
            e.printStackTrace();;
        }

        audioTrack.play();


        // Ends when two reads 500 ms apart give the same head position: reads of 4000, 8000, 8000
        // stop on the third.
        while(lastPlaybackPosition != audioTrack.getPlaybackHeadPosition()){

            lastPlaybackPosition = audioTrack.getPlaybackHeadPosition();

            try {
                sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // playback finished
        audioTrack.stop();
        audioTrack.release();
        handler.sendEmptyMessage(100);

    }
    static {
        // Runs when the class is initialized, before the native methods are first called.
        System.loadLibrary("gnustl_shared");
    }


    public static native int getAudioDataLength(String pathName);
    public static native void getAudioData(String pathName,byte[] array,int length);
}
