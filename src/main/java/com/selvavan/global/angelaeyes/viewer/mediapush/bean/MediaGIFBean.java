/*
 * Gson-mapped reply that carries a numeric code and a nested DataBean holding a URL, a store type
 * and three request header values. Callers parse the JSON first and then read the fields through
 * the getters; the setters fill the same fields.
 */
package com.selvavan.global.angelaeyes.viewer.mediapush.bean;

import com.google.gson.annotations.SerializedName;

public class MediaGIFBean {

    private DataBean data;
    private int code;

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

        /**
         * With no annotation Gson uses the field name, so the JSON key must be exactly the
         * capitalized "Authorization".
         */
        private String Authorization;
        private String url;
        private String store_type;
        /**
         * Header-style keys with hyphens can't be Java names, so both of these fields are mapped
         * by annotation; a missing key leaves the field null.
         */
        @SerializedName("X-Amz-Date")
        private String XAmzDate;
        @SerializedName("x-amz-content-sha256")
        private String xamzcontentsha256;

        public String getAuthorization() {
            return Authorization;
        }

        public String getStore_type() {
            return store_type;
        }

        public String getUrl() {
            return url;
        }

        public String getXAmzDate() {
            return XAmzDate;
        }

        public String getXamzcontentsha256() {
            return xamzcontentsha256;
        }

        public void setAuthorization(String authorization) {
            Authorization = authorization;
        }

        public void setStore_type(String store_type) {
            this.store_type = store_type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setXAmzDate(String XAmzDate) {
            this.XAmzDate = XAmzDate;
        }

        public void setXamzcontentsha256(String xamzcontentsha256) {
            this.xamzcontentsha256 = xamzcontentsha256;
        }
    }
}
