/*
 * Delivers push messages as an array; its request id is an int, unlike the long ids of most
 * callbacks here.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.PushInfoBean;
import com.taltavik.rvs.viewer.constant.RvsError;

public interface PushListCallBack {
    void getPushListCallBack(int requestId, PushInfoBean[] infoBeans, RvsError error);
}
