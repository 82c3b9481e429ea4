/*
 * Holds a Wi-Fi list reply: a message name, a request id and an ArrayList of WifiParamBean
 * entries.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WifiListGetBean implements Serializable{

	private static final long serialVersionUID = -8998663223787683277L;
	private String msgname;
    private String requestid;
    /**
     * Null until setParam is called. The getter returns the stored list itself, so callers share
     * it with this object.
     */
    private ArrayList<WifiParamBean> param;

    public ArrayList<WifiParamBean> getParam() {
        return param;
    }

    public void setParam(ArrayList<WifiParamBean> param) {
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
}
