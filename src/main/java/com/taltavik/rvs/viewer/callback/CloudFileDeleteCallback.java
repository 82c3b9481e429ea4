/*
 * Reports the outcome of a cloud file delete, matched to its request through requestId.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.CloudBaseStatus;
import com.taltavik.rvs.viewer.constant.RvsError;

public interface CloudFileDeleteCallback {
    void onDelCloudFile(long requestId, CloudBaseStatus status, RvsError error);
}
