/*
 * Serializable reply carrying a message type, msgindict, an int status and a TimeSetting content
 * that holds a time string, a sync flag and a zone; every field stays unset until its setter runs.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;

public class CommandCallBackTime implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -957835641764852588L;
    private String msgtype;
    private String msgindict;
    private int status;
    private TimeSetting content;

    public TimeSetting getContent() {
        return content;
    }

    public String getMsgindict() {
        return msgindict;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public int getStatus() {
        return status;
    }

    public void setContent(TimeSetting content) {
        this.content = content;
    }

    public void setMsgindict(String msgindict) {
        this.msgindict = msgindict;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Non-static inner class, so a TimeSetting can only be made from an outer instance (reply.new
     * TimeSetting()), and serializing one also writes that enclosing reply.
     */
    public class TimeSetting implements Serializable {
        private String time;
        private int syncflag;
        private int zone;

        public int getSyncflag() {
            return syncflag;
        }

        public String getTime() {
            return time;
        }

        public int getZone() {
            return zone;
        }

        public void setSyncflag(int syncflag) {
            this.syncflag = syncflag;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setZone(int zone) {
            this.zone = zone;
        }
    }
}
