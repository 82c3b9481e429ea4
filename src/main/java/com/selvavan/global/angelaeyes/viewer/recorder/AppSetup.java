/*
 * Recording runs on a worker thread that reads AudioRecord into a reused buffer. Each chunk is
 * copied, converted to little-endian bytes and appended after a 44-byte placeholder, then posted
 * to the listener along with a periodic volume level. Every listener call is posted to the main
 * looper in the order it is produced. The volatile recording flag and worker reference decide when
 * a loop ends: stop() clears the flag, and a newer start() replaces the worker. A new worker first
 * joins the previous one, so only one AudioRecord is live at a time. Settings are captured when
 * record() begins, so changing them later affects only the next recording.
 */
package com.selvavan.global.angelaeyes.viewer.recorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Microphone recorder: reads 16-bit PCM with AudioRecord on a worker thread, hands every buffer
 * and the volume to the {@link RecordStatusListener} and writes a WAV file to the set path.
 */
public class AppSetup {
    /**
     * These are the codes passed to onRecordError.
     */
    public static final int ERROR_INIT = 1;
    public static final int ERROR_READ = 2;
    public static final int ERROR_PERMISSION = 3;

    private static final AppSetup INSTANCE = new AppSetup();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private RecordConfig config = new RecordConfig();
    private String filePath;
    private long maxRecordTime = 60000;
    private long volumeInterval = 200;
    private RecordStatusListener listener;
    private volatile boolean recording;
    private volatile Thread worker;

    public static AppSetup getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context, used to check the microphone permission. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public AppSetup setRecordFilePath(String path) {
        filePath = path;
        return this;
    }

    public AppSetup setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    public AppSetup setMaxRecordTime(long ms) {
        maxRecordTime = ms;
        return this;
    }

    public AppSetup setVolumeInterval(long ms) {
        volumeInterval = ms;
        return this;
    }

    public AppSetup setStatusListener(RecordStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts recording unless it is already running or the microphone permission is missing. */
    public boolean start() {
        if (recording) {
            return false;
        }
        // If init was never called, context is null and the permission check is skipped.
        if (context != null && context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            post(listener, 0, ERROR_PERMISSION, "no RECORD_AUDIO permission", null);
            return false;
        }
        recording = true;
        final Thread previous = worker;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException ignored) {
                    }
                }
                record();
            }
        }, "AppSetup-recorder");
        worker.start();
        return true;
    }

    public void stop() {
        recording = false;
    }

    private void record() {
        final RecordConfig cfg = config;
        final RecordStatusListener l = listener;
        final String path = filePath;
        // The buffer size is in bytes and a 16-bit frame takes 2 bytes per channel.
        // getMinBufferSize may return a negative error, so at least 2048 bytes are used, rounded
        // down to whole frames: a stereo minimum of 3842 becomes 3840.
        int frame = cfg.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 4 : 2;
        // whole frames, as AudioRecord requires
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(cfg.sampleRate, cfg.channelConfig, cfg.audioFormat), 2048) / frame * frame;
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(cfg.audioSource, cfg.sampleRate, cfg.channelConfig, cfg.audioFormat, bufferSize);
        } catch (RuntimeException e) {
            audioRecord = null;
        }
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            // Only the current worker clears the flag, so a newer start() is not cancelled.
            if (worker == Thread.currentThread()) {
                recording = false;
            }
            if (audioRecord != null) {
                audioRecord.release();
            }
            post(l, 0, ERROR_INIT, "AudioRecord init failed", null);
            return;
        }
        RandomAccessFile out = null;
        String saveError = null;
        try {
            if (path != null) {
                out = new RandomAccessFile(path, "rw");
                out.setLength(0);
                // This writes 44 zero bytes that hold the place of the WAV header. The real header
                // is written at the end, once the data length is known.
                out.write(new byte[44]);
            }
        } catch (IOException e) {
            // A file error does not stop recording: data and volume keep flowing, and the failure
            // is reported as onFileSaveFailed at the end.
            saveError = e.getMessage();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            out = null;
        }
        audioRecord.startRecording();
        post(l, 1, 0, null, null);
        short[] buffer = new short[bufferSize / 2];
        byte[] bytes = new byte[buffer.length * 2];
        long startTime = System.currentTimeMillis();
        long lastVolume = startTime;
        long dataLength = 0;
        double sum = 0;
        int count = 0;
        // The loop also ends when a newer start() has replaced worker.
        while (recording && worker == Thread.currentThread()) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read < 0) {
                post(l, 0, ERROR_READ, "AudioRecord read error " + read, null);
                break;
            }
            // The buffer is reused by the next read while the posted callback may run later, so
            // each chunk gets its own copy.
            final short[] data = new short[read];
            System.arraycopy(buffer, 0, data, 0, read);
            for (int i = 0; i < read; i++) {
                sum += (double) data[i] * data[i];
                // The samples are stored as little-endian 16-bit values, as WAV requires.
                bytes[i * 2] = (byte) data[i];
                bytes[i * 2 + 1] = (byte) (data[i] >> 8);
            }
            count += read;
            if (out != null && saveError == null) {
                try {
                    out.write(bytes, 0, read * 2);
                    dataLength += read * 2;
                } catch (IOException e) {
                    saveError = e.getMessage();
                }
            }
            if (l != null && read > 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onRecordData(data, data.length);
                    }
                });
            }
            long now = System.currentTimeMillis();
            // The volume is 10·log10 of the mean square over the interval; for example, a mean of
            // 10000 gives 40. Means of 1 or less give 0, which avoids the log of zero.
            if (now - lastVolume >= volumeInterval && count > 0) {
                double mean = sum / count;
                post(l, 2, mean > 1 ? (int) (10 * Math.log10(mean)) : 0, null, null);
                sum = 0;
                count = 0;
                lastVolume = now;
            }
            // The time limit is checked only after each read, so a recording can run up to one
            // buffer past maxRecordTime.
            if (now - startTime >= maxRecordTime) {
                break;
            }
        }
        if (worker == Thread.currentThread()) {
            recording = false;
        }
        audioRecord.stop();
        audioRecord.release();
        if (out != null) {
            try {
                if (saveError == null) {
                    int channels = cfg.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
                    // The file pointer goes back to offset 0 so the header overwrites the
                    // placeholder.
                    out.seek(0);
                    out.write(wavHeader(dataLength, cfg.sampleRate, channels));
                }
                out.close();
            } catch (IOException e) {
                if (saveError == null) {
                    saveError = e.getMessage();
                }
            }
        }
        // Without a path there is no file, so neither save callback is sent.
        if (path != null) {
            if (saveError == null) {
                post(l, 3, 0, null, path);
            } else {
                post(l, 4, 0, saveError, null);
            }
        }
        // onStopRecording is always the last call, whether recording ended by stop(), the time
        // limit or a read error.
        post(l, 5, 0, null, null);
    }

    /**
     * what selects the callback: 0 error with code and message, 1 start, 2 volume in code, 3 saved
     * path, 4 save failure, and anything else stop.
     */
    private void post(final RecordStatusListener l, final int what, final int code, final String message,
                      final String path) {
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 0: l.onRecordError(code, message); break;
                    case 1: l.onStartRecording(); break;
                    case 2: l.onVoiceVolume(code); break;
                    case 3: l.onFileSaveSuccess(path); break;
                    case 4: l.onFileSaveFailed(message); break;
                    default: l.onStopRecording(); break;
                }
            }
        });
    }

    private static byte[] wavHeader(long dataLength, int sampleRate, int channels) {
        // byteRate uses 2 bytes per sample; mono at 16000 Hz gives 32000. riffLength counts the
        // 44-byte header minus the 8 bytes of "RIFF" and the size field.
        long byteRate = (long) sampleRate * channels * 2;
        long riffLength = dataLength + 36;
        byte[] h = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
        putInt(h, 4, riffLength);
        System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
        putInt(h, 16, 16);
        h[20] = 1; // PCM
        h[22] = (byte) channels;
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        h[32] = (byte) (channels * 2);
        h[34] = 16;
        System.arraycopy("data".getBytes(), 0, h, 36, 4);
        putInt(h, 40, dataLength);
        return h;
    }

    /**
     * This writes the low 32 bits of v in little-endian order.
     */
    private static void putInt(byte[] b, int off, long v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }

    /** AudioRecord parameters: source, sample rate, channel configuration and PCM encoding. */
    public static class RecordConfig {
        /**
         * The defaults are the microphone, 16000 Hz, mono and 16-bit PCM.
         */
        int audioSource = MediaRecorder.AudioSource.MIC;
        int sampleRate = 16000;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        public RecordConfig() {
        }

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }
}
