/*
 * Holds an alarm configuration reply: a message name, a request id, and a Param with sensitivity,
 * beep and enable settings as strings.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.bean;

public class RspAlarmCfgParam {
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
     * A static nested class, so a Param can be created on its own without an enclosing
     * RspAlarmCfgParam.
     */
    public static class Param {
        /**
         * Strings with no defaults: each reads null until set, and no value is checked or
         * converted here.
         */
        private String sensitive;
        private String beep;
        private String enable;

        public String getSensitive() {
            return sensitive;
        }

        public void setSensitive(String sensitive) {
            this.sensitive = sensitive;
        }

        public String getBeep() {
            return beep;
        }

        public void setBeep(String beep) {
            this.beep = beep;
        }

        public String getEnable() {
            return enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }
    }
}
