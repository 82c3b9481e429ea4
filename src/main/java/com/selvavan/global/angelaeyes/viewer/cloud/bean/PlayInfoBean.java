/*
 * Serializable holder for a product id and key, a payment-mode number and a region id, with only
 * getters and setters.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.bean;

import java.io.Serializable;

/**
 * 保存Product_id 与 product_key 与　plat_platfrom 以及region_id
 *
 */
public class PlayInfoBean implements Serializable{

    private String product_id; //商品id
    private int payment_mode; //支付渠道
    private String product_key; //商品的key
    /**
     * Defaults to 0 until setRegion_id is called.
     */
    private int region_id;    //地区id

    /**
     * getPay_platform and setPay_platform read and write payment_mode; no field carries their
     * name.
     */
    public int getPay_platform() {
        return payment_mode;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_key() {
        return product_key;
    }

    public int getRegion_id() {
        return region_id;
    }

    public void setPay_platform(int payment_mode) {
        this.payment_mode = payment_mode;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

}
