package com.taltavik.rvs.viewer.bean;

/** Time-lapse recording setting of a streamer. */
public class RvsStreamerTimeLapseRecordInfo {
    public int timeLapseVideoRecordMode;
    public int timeLapseVideoRecordDuration;
    public int timeLapseVideoCloudRecordFlag;

}
