/*
 * Reports whether deleting a recording succeeded, keyed by request id.
 */
package com.taltavik.rvs.viewer.callback;

public interface RecordFileDeleteListener {
    void onFileDeleteStatus(long requestId, boolean success);
}
