/*
 * Response listing recent cloud videos: a status, a query time string, a save_day count and a list
 * of RecentPreviewVideoBean, each grouping videos under one date.
 */
package com.selvavan.global.http.response;

import java.util.List;

public class LastCloudVideoListQueryResp extends AwsHttpResp {

    private int status;
    private String query_time;
    private int save_day;

    /**
     * Each element is one date's group with its own has_more flag; defaults to null until set.
     */
    private List<RecentPreviewVideoBean> data;


    public LastCloudVideoListQueryResp() {
    }


    public List<RecentPreviewVideoBean> getData() {
        return data;
    }

    public String getQuery_time() {
        return query_time;
    }

    public int getSave_day() {
        return save_day;
    }

    public int getStatus() {
        return status;
    }

    public void setData(List<RecentPreviewVideoBean> data) {
        this.data = data;
    }

    public void setQuery_time(String query_time) {
        this.query_time = query_time;
    }

    public void setSave_day(int save_day) {
        this.save_day = save_day;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
