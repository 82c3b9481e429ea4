/*
 * Holds a response made of an integer code and a nested DataBean carrying a trade number, payment
 * mode, language, and client app id and version, all exposed through plain getters and setters.
 * Nothing is validated or computed, and a field that is never set reads as 0 for ints and null for
 * strings.
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge.bean;

import java.io.Serializable;

public class BuyCloudSuccessRsp implements Serializable {

    /**
     * Defaults to 0 until setCode is called, so an unset code cannot be told apart from an
     * explicit 0.
     */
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

    /**
     * Static nested, so it can be created without an outer instance; it is tied to the outer
     * object only through setData.
     */
    public static class DataBean {

        private String client_app_id;
        private String client_app_version;
        private int language;
        private int payment_mode;
        private String trade_no;

        public String getClient_app_id() {
            return client_app_id;
        }

        public String getClient_app_version() {
            return client_app_version;
        }

        public int getLanguage() {
            return language;
        }

        public int getPayment_mode() {
            return payment_mode;
        }

        public String getTrade_no() {
            return trade_no;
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

        public void setPayment_mode(int payment_mode) {
            this.payment_mode = payment_mode;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }
    }
}
