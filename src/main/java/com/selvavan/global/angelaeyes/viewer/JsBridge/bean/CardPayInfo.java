/*
 * Carries a card number and a cid as two string fields with getters and setters; both stay null
 * until set, and no checks are made on either.
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge.bean;

import java.io.Serializable;

public class CardPayInfo implements Serializable {
    private String card_no;
    private String cid;

    public String getCard_no() {
        return card_no;
    }

    public String getCid() {
        return cid;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
