package com.taltavik.rvs.viewer.util;

/**
 * Java side of the sound-wave Wi-Fi setting encoder (library voiceencoder_yangge, loaded by its
 * callers): turns a setting string into the audio bytes to play.
 */
public class VoiceEncoder {
    public static native byte[] getEncodeVoiceData(String code, int length);
}
