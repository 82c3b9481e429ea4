/*
 * Serializable message carrying a name, a String request id and a Param that holds a result
 * string, the current mode and an array of mode values.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;

public class LightModeData implements Serializable {
    private String msgname;
    private String requestid;
    private Param param;

    public String getMsgname() {
        return msgname;
    }

    public Param getParam() {
        return param;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setMsgname(String msgname) {
        this.msgname = msgname;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    /**
     * Non-static inner class, so each Param is created through an outer LightModeData (data.new
     * Param()) and keeps a reference to it.
     */
    public class Param {
        private String result;
        private int mode_now;
        /**
         * The array is stored and returned as is, never copied, and nothing checks that mode_now
         * appears in it.
         */
        private int[] mode_list;

        public int[] getMode_list() {
            return mode_list;
        }

        public int getMode_now() {
            return mode_now;
        }

        public String getResult() {
            return result;
        }

        public void setMode_list(int[] mode_list) {
            this.mode_list = mode_list;
        }

        public void setMode_now(int mode_now) {
            this.mode_now = mode_now;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
