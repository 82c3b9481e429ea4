/*
 * Delivers a custom command's id and text from the given peer id.
 */
package com.taltavik.rvs.viewer.callback;

public interface CustomCommandListener {
    void onCustomCommandListener(long cid, int commandId, String data);
}
