/*
 * Holds a preset reply made of a message name, a request id, and a Param with an integer result
 * and a list of PtzHandleParamBean points.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.bean;

import com.selvavan.global.modelBean.PtzHandleParamBean;

import java.util.List;

public class PresetInfoParam {
    private String msgname;
    private String requestid;
    private Param param;

    public String getMsgname() {
        return msgname;
    }

    public void setMsgname(String msgname) {
        this.msgname = msgname;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    /**
     * An inner, non-static class, so each Param can only be created through an existing
     * PresetInfoParam instance.
     */
    public class Param {
        private int result;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        /**
         * Null until set. The list is stored and returned as given, without copying.
         */
        private List<PtzHandleParamBean> points_array;

        public List<PtzHandleParamBean> getPoints_array() {
            return points_array;
        }

        public void setPoints_array(List<PtzHandleParamBean> points_array) {
            this.points_array = points_array;
        }
    }
}
