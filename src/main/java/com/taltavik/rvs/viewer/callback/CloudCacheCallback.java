/*
 * Receives the results of cloud cache requests, a size report and a delete outcome, both keyed by
 * sequence id.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.CloudBaseStatus;
import com.taltavik.rvs.viewer.constant.RvsError;

public interface CloudCacheCallback {
    void onCloudCacheSize(long seqId, long size);
    void onDelCloudCache(long seqId, CloudBaseStatus status, RvsError error);
}
