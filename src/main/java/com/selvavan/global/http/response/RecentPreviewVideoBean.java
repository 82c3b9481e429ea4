/*
 * Groups a list of CloudVideoInfo entries under one date string, with a has_more flag; it is the
 * element type of the data list in LastCloudVideoListQueryResp.
 */
package com.selvavan.global.http.response;

import java.util.List;

public class RecentPreviewVideoBean {

    private String date;
    private boolean has_more;
    private List<CloudVideoInfo> resultList;

    public RecentPreviewVideoBean() {
    }

    public String getDate() {
        return date;
    }

    public List<CloudVideoInfo> getResultList() {
        return resultList;
    }

    /**
     * Named isHas_more, following the boolean is-prefix convention applied to the field name
     * has_more.
     */
    public boolean isHas_more() {
        return has_more;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public void setResultList(List<CloudVideoInfo> resultList) {
        this.resultList = resultList;
    }
}
