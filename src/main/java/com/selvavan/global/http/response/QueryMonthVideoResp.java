/*
 * Response for a month of video records: a numeric status and upload_status as a string, parsed
 * from the JSON as it arrives through AwsHttpResp.
 */
package com.selvavan.global.http.response;

public class QueryMonthVideoResp extends AwsHttpResp {

    private int status;
    private String upload_status;

    public QueryMonthVideoResp() {
    }

    public int getStatus() {
        return status;
    }

    public String getUpload_status() {
        return upload_status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpload_status(String upload_status) {
        this.upload_status = upload_status;
    }

}
