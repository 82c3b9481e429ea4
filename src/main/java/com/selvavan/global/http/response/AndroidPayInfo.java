/*
 * Holds a payment order as plain mutable data: an order id, a payee, a total price and a list of
 * line items, each with its own name, number and price. All values, prices included, are strings,
 * so any arithmetic must parse them first.
 */
package com.selvavan.global.http.response;

import java.util.List;

public class AndroidPayInfo {

    private String orderid;
    /**
     * Capitalized field name; getPayee and setPayee are its accessors despite the different case.
     */
    private String Payee;
    private String price;
    private List<Business> business;

    public List<Business> getBusiness() {
        return business;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPayee() {
        return Payee;
    }

    public String getPrice() {
        return price;
    }

    public void setBusiness(List<Business> business) {
        this.business = business;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPayee(String payee) {
        Payee = payee;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Non-static inner class, so creating one directly in code needs an enclosing AndroidPayInfo
     * instance.
     */
    public class Business {
        private String name;
        private String number;
        private String price;

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getPrice() {
            return price;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
