/*
 * Holds a reply whose param is a list of entries, each with a name, a current value and an integer
 * enable flag. The outer object only stores the list it is given and hands it back.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.bean;

import java.util.List;

public class GetNettypeRsp {

    private String msgname;
    private String requestid;
    /**
     * Stays null until setParam is called. getParam returns the same list object, so changes made
     * through it show up here.
     */
    private List<ParamBean> param;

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

    public List<ParamBean> getParam() {
        return param;
    }

    public void setParam(List<ParamBean> param) {
        this.param = param;
    }

    public static class ParamBean {

        private String name;
        private String current;
        /**
         * A primitive int, so an entry that is never given a value reads 0 rather than null.
         */
        private int enable;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCurrent() {
            return current;
        }

        public void setCurrent(String current) {
            this.current = current;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }
    }
}
