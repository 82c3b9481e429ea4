/*
 * Holds a reply made of a message name, a request id and a Param whose single enable value is kept
 * as a string.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.bean;

public class GetAlarmCtrlRspBean {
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

    public static class Param {
        /**
         * A new Param reports "2" until setEnable is called, so a source that never sets the field
         * leaves this default in place.
         */
        private String enable = "2";

        public String getEnable() {
            return enable;
        }
        public void setEnable(String enable) {
            this.enable = enable;

        }
    }
}
