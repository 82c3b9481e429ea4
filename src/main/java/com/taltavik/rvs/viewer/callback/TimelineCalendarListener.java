/*
 * Delivers the calendar dates that hold time-line data, with a success flag.
 */
package com.taltavik.rvs.viewer.callback;

public interface TimelineCalendarListener {
    void onTimelineCalendarStatus(long requestId, boolean success, String[] dates, int dateCount);
}
