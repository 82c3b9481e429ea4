/*
 * Groups CloudFileInfo entries under one hour string; the list starts as an empty ArrayList, and
 * getList returns that live list, so callers can add entries to it directly.
 */
package com.selvavan.global.modelBean;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;

import java.util.ArrayList;
import java.util.List;

public class CloudVideoBean {

    private String hour;
    private List<CloudFileInfo> list = new ArrayList<>();

    public String getHour() {
        return hour;
    }

    public List<CloudFileInfo> getList() {
        return list;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setList(List<CloudFileInfo> list) {
        this.list = list;
    }
}
