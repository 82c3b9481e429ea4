/*
 * Receives one face icon's bytes for a camera id and face id, along with status and error.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;

public interface CloudFaceIconCallBack {
    void onRecvCloudFaceIcon(long cid, String faceID, byte[] faceIconData, CloudFileStatus status, RvsError error);
}
