/*
 * Holds a speed reply with a message name, a request id and a Param of three integers: result,
 * value and range.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.bean;

public class PtzSpeedParam {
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
     * A non-static inner class, so creating a Param needs an enclosing PtzSpeedParam, including
     * when it is built through reflection.
     */
    public class Param {

        /**
         * All three are primitives and read 0 when never set. Nothing here checks that value lies
         * within range.
         */
        private int result;
        private int value;
        private int range;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getRange() {
            return range;
        }

        public void setRange(int range) {
            this.range = range;
        }
    }

}
