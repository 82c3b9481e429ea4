/*
 * Reports a command's status as a raw int, keyed by command id.
 */
package com.taltavik.rvs.viewer.callback;

public interface CommandCallback {
    void onCmdRequestStatus(long commandId, int status);
}
