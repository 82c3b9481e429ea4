package com.taltavik.rvs.viewer.bean;

import com.taltavik.rvs.viewer.constant.RvsError;

/** Result of opening a live stream: its id and the error. */
public class LiveStreamInfo {
    public long liveStreamId;
    public RvsError error;

}
