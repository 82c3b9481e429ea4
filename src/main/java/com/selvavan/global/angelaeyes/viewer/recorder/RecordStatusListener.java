package com.selvavan.global.angelaeyes.viewer.recorder;

/**
 * Callbacks of {@link AppSetup}, all delivered on the main thread.
 */
public interface RecordStatusListener {
    void onStartRecording();

    /** Volume in dB of the last volume interval. */
    void onVoiceVolume(int volume);

    void onRecordError(int code, String message);

    void onStopRecording();

    /** One buffer of PCM samples as read from the microphone. */
    void onRecordData(short[] data, int length);

    void onFileSaveSuccess(String filePath);

    void onFileSaveFailed(String message);
}
