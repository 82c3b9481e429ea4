package com.taltavik.rvs.viewer.bean;

/** Timestamp and length of an audio frame read from a stream. */
public class ReadAudioInfo {
    private long timestamp;
    private long dataLength;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }
}
