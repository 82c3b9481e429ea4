/*
 * Holds a response of an integer code and a DataBean with client app id and version, language and
 * a point count, all stored and returned as given.
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge.bean;

import java.io.Serializable;

public class PointRsp implements Serializable {

    private int code;
    /**
     * getData() returns null until setData runs, so chained calls such as getData().getPoint()
     * need the data to be set first.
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
        private String client_app_version;
        private int language;
        /**
         * An int, so a value that is never set reads as 0 points; no range or sign check is made
         * on set.
         */
        private int point;

        public String getClient_app_id() {
            return client_app_id;
        }

        public String getClient_app_version() {
            return client_app_version;
        }

        public int getLanguage() {
            return language;
        }

        public int getPoint() {
            return point;
        }

        public void setClient_app_id(String client_app_id) {
            this.client_app_id = client_app_id;
        }

        public void setClient_app_version(String client_app_version) {
            this.client_app_version = client_app_version;
        }

        public void setLanguage(int language) {
            this.language = language;
        }

        public void setPoint(int point) {
            this.point = point;
        }
    }
}
