package com.taltavik.rvs.viewer.bean;

import android.graphics.Point;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.codec.PicType;

/**
 * Description of a stream: video type and size, audio format, and for fisheye cameras the picture
 * type, radius and centre. NativeMedia.getMediaDes fills it.
 */
public class MediaDataDesc {
    private Integer videoType;
    private int videoWidth;
    private int videoHeight;
    private AudioType audioType;
    private int sampRate;
    private int channel;
    private int depth;
    private PicType picType;
    private int radius;
    private Point center;

    public Integer getVideoType() {
        return videoType;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public AudioType getAudioType() {
        return audioType;
    }

    public int getSampRate() {
        return sampRate;
    }

    public int getChannel() {
        return channel;
    }

    public int getDepth() {
        return depth;
    }

    public PicType getPicType() {
        return picType;
    }

    public int getRadius() {
        return radius;
    }

    public Point getCenter() {
        return center;
    }

    public MediaDataDesc() {
    }

    /** An audio description: codec, sample rate in Hz, channel count and bits per sample. */
    public MediaDataDesc(AudioType audioType, int sampRate, int channel, int depth) {
        this.audioType = audioType;
        this.sampRate = sampRate;
        this.channel = channel;
        this.depth = depth;
    }
}
