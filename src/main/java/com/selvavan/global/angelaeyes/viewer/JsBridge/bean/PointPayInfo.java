/*
 * Bundles a cid, a message string and an integer product id with getters and setters; product_id
 * reads 0 until set, while cid and msg read null.
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge.bean;

import java.io.Serializable;

public class PointPayInfo implements Serializable {

    private String cid;
    private String msg;
    private int product_id;

    public String getCid() {
        return cid;
    }

    public String getMsg() {
        return msg;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }
}
