package com.selvavan.global.angelaeyes.viewer.JsBridge.bean;

import java.io.Serializable;

/**
 * Answer to the page's message-count request: a code and a DataBean with the count.
 */
public class GetMsgNumRsp implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int num;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
