/*
 * Response for one day's cloud video list: a numeric status plus a VideoListPager holding the page
 * of CloudVideoInfo results, parsed without unwrapping.
 */
package com.selvavan.global.http.response;

public class CloudVideoListOneDayResp extends AwsHttpResp {

    private int status;
    private VideoListPager pager;

    public CloudVideoListOneDayResp() {
    }

    public VideoListPager getPager() {
        return pager;
    }

    public int getStatus() {
        return status;
    }
    public void setPager(VideoListPager pager) {
        this.pager = pager;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
