/*
 * Reports add, control and remove outcomes for smart devices, plus the device list with a separate
 * count; every answer is keyed by request id.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.SmtDeviceInfo;

public interface SmtDeviceListener {
    void onAddResponses(long requestId, boolean success);
    void onCtrlResponses(long requestId, boolean success);
    void onRemoveResponses(long requestId, boolean success);
    void onSmtDeviceList(long requestId, boolean success, SmtDeviceInfo[] devices, int count);
}
