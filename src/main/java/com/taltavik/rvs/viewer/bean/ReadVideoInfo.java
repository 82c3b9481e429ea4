package com.taltavik.rvs.viewer.bean;

/** Timestamp and length of a video frame read from a stream. */
public class ReadVideoInfo {
    private long timestamp;
    private long dataLength;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }
}
