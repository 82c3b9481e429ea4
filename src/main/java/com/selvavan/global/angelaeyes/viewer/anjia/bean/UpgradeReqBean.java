/*
 * Holds an upgrade request with a message name, a request id and a Param whose one field is the
 * startUpgrade string. Both classes are Serializable.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.bean;

import java.io.Serializable;

public class UpgradeReqBean implements Serializable{

	/**
	 * Same value as in UpgradeGetBean. Each class's id only affects its own streams, because the
	 * class name is checked as well.
	 */
	private static final long serialVersionUID = -8998663223787683241L;
	private String msgname;
    private String requestid;
    private Param param;
    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public String getMsgname() {
        return msgname;
    }

    public void setMsgname(String msgname) {
        this.msgname = msgname;
    }

    /**
     * A static nested class, so a Param can be built and filled in before it is passed to
     * setParam.
     */
    public static class Param implements Serializable{
        private String startUpgrade;

        public String getStartUpgrade() {
            return startUpgrade;
        }

        public void setStartUpgrade(String startUpgrade) {
            this.startUpgrade = startUpgrade;
        }
    }

}
