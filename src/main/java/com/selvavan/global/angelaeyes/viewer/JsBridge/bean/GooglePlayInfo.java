/*
 * Represents a response whose DataBean lists purchasable packages, each with a product id and key,
 * a price and a currency symbol, all held as strings. The outer class holds an integer code beside
 * the data. The package entries are reached through getData().getPackageX().
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GooglePlayInfo implements Serializable {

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

        private String client_app_id;
        private int language;
        /**
         * Gson maps the JSON key "package" onto this field through the annotation, because package
         * is a reserved word in Java and cannot be a field name. Renaming the field leaves the
         * mapping intact, but changing the annotation value breaks it.
         */
        @SerializedName("package")
        private List<PackageBean> packageX;

        public String getClient_app_id() {
            return client_app_id;
        }

        public int getLanguage() {
            return language;
        }

        public List<PackageBean> getPackageX() {
            return packageX;
        }

        public void setClient_app_id(String client_app_id) {
            this.client_app_id = client_app_id;
        }

        public void setLanguage(int language) {
            this.language = language;
        }

        public void setPackageX(List<PackageBean> packageX) {
            this.packageX = packageX;
        }

    }

    public static class PackageBean {

        private String currency_symbol;
        /**
         * Held as a string, so it is kept exactly as given and any arithmetic needs parsing first;
         * the currency symbol is stored separately.
         */
        private String price;
        private String product_id;
        private String product_key;

        public String getCurrency_symbol() {
            return currency_symbol;
        }

        public String getPrice() {
            return price;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_key() {
            return product_key;
        }

        public void setCurrency_symbol(String currency_symbol) {
            this.currency_symbol = currency_symbol;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_key(String product_key) {
            this.product_key = product_key;
        }
    }
}
