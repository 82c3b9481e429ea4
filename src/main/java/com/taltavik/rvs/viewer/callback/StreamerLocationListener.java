/*
 * Delivers a streamer's latitude and longitude; no streamer id comes with them.
 */
package com.taltavik.rvs.viewer.callback;

public interface StreamerLocationListener {
    void onGetStreamerLocation(double latitude, double longitude);
}
