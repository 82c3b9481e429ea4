/*
 * Keeps per-stream state: streamer id, a new-streamer flag fixed at construction, two decoder
 * handles held as longs, and a MediaDataDesc; everything except the flag can be set later.
 */
package com.taltavik.rvs.viewer.bean;

/** What Media keeps about an open stream: its streamer, decoders and description. */
public class StreamInfo {
    private long avscid;
    private boolean newStreamer;
    /**
     * Decoder handles are plain longs that stay 0 until a setter runs; this class never releases
     * them.
     */
    private long videoDecoder;
    private long audioDecoder;
    private MediaDataDesc desc;

    public long getAvscid() {
        return avscid;
    }

    public void setAvscid(long avscid) {
        this.avscid = avscid;
    }

    public boolean isNewStreamer() {
        return newStreamer;
    }

    public long getVideoDecoder() {
        return videoDecoder;
    }

    public void setVideoDecoder(long videoDecoder) {
        this.videoDecoder = videoDecoder;
    }

    public long getAudioDecoder() {
        return audioDecoder;
    }

    public void setAudioDecoder(long audioDecoder) {
        this.audioDecoder = audioDecoder;
    }

    public MediaDataDesc getDesc() {
        return desc;
    }

    public void setDesc(MediaDataDesc desc) {
        this.desc = desc;
    }

    /**
     * Sets only avscid and the flag; the decoders stay 0 and desc stays null until their setters
     * are called.
     */
    public StreamInfo(long avscid, boolean newStreamer) {
        this.avscid = avscid;
        this.newStreamer = newStreamer;
    }
}
