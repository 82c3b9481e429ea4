/*
 * Wraps an integer code and a DataBean with a client app id, a language and a status, all stored
 * and returned without any checks.
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge.bean;

import java.io.Serializable;

public class GetPointTaskStatusRsp implements Serializable {

    private int code;
    /**
     * Null until setData is called, so getData().getStatus() throws NullPointerException on a
     * response whose data was never filled.
     */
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

        private String client_app_id;
        private int language;
        /**
         * A plain int, so a status that is never set reads as 0, the same as an explicit 0 status.
         */
        private int status;

        public String getClient_app_id() {
            return client_app_id;
        }

        public int getLanguage() {
            return language;
        }

        public int getStatus() {
            return status;
        }

        public void setClient_app_id(String client_app_id) {
            this.client_app_id = client_app_id;
        }

        public void setLanguage(int language) {
            this.language = language;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
