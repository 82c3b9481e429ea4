/*
 * Reports whether a time-line icon path request succeeded.
 */
package com.taltavik.rvs.viewer.callback;

public interface TimelineIconPathListener {
    void onResponseIconPath(long requestId, boolean success);
}
