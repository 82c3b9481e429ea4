/*
 * Response for an event picture: a numeric status plus an AwsImage carrying the header-style
 * values for that picture, parsed without unwrapping.
 */
package com.selvavan.global.http.response;

public class QueryEventPicResp extends AwsHttpResp {

    private int status;
    private AwsImage pic;


    public QueryEventPicResp() {
    }

    public AwsImage getPic() {
        return pic;
    }

    public int getStatus() {
        return status;
    }

    public void setPic(AwsImage pic) {
        this.pic = pic;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
