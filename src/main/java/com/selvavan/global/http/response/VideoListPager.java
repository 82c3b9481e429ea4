/*
 * Page of cloud video results: the page number, page size, total row count and the CloudVideoInfo
 * entries on this page.
 */
package com.selvavan.global.http.response;

import java.util.List;

/**
 * 云端返回的视频列表的请求数据结构
 */
public class VideoListPager {

    private int page_no;
    private int page_size;
    private List<CloudVideoInfo> resultList;
    /**
     * If total_rows counts all results and page_size is the count per page, the page count is
     * total_rows divided by page_size rounded up, e.g. 45 and 20 give 3.
     */
    private int total_rows;

    public VideoListPager() {
    }

    public int getPage_no() {
        return page_no;
    }

    public int getPage_size() {
        return page_size;
    }

    public List<CloudVideoInfo> getResultList() {
        return resultList;
    }

    public int getTotal_rows() {
        return total_rows;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setResultList(List<CloudVideoInfo> resultList) {
        this.resultList = resultList;
    }

    public void setTotal_rows(int total_rows) {
        this.total_rows = total_rows;
    }
}
