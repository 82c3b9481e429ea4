package com.selvavan.global.modelBean;

import java.io.Serializable;

/**
 * A streamer found by the LAN search: its cid, name and service type. Passed between screens as
 * a Serializable extra.
 */
public class WlanSearchBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cid;
    private String name;
    private int servicetype;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getServicetype() {
        return servicetype;
    }

    public void setServicetype(int servicetype) {
        this.servicetype = servicetype;
    }
}
