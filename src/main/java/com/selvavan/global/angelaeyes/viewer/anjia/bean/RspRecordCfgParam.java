/*
 * Holds a record configuration reply whose param is a list of RecParamBean schedule entries.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.bean;

import java.util.ArrayList;

public class RspRecordCfgParam {
    private String msgname;
    private String requestid;
    /**
     * Declared as ArrayList rather than List, so setParam accepts only that concrete type. It
     * stays null until set.
     */
    private ArrayList<RecParamBean> param;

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

    public ArrayList<RecParamBean> getParam() {
        return param;
    }

    public void setParam(ArrayList<RecParamBean> param) {
        this.param = param;
    }

    public RspRecordCfgParam() {
    }
}
