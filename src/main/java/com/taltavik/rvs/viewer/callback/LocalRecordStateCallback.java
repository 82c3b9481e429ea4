/*
 * Reports changes of the local recording state.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.LocalRecordState;

public interface LocalRecordStateCallback {
    void onLocalRecordState(LocalRecordState state);
}
