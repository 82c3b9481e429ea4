/*
 * Response for used storage space: a numeric status and the space amount as a float, read from the
 * JSON as it arrives through AwsHttpResp.
 */
package com.selvavan.global.http.response;

public class QueryCidUsedSpaceResp extends AwsHttpResp {

    private int status;
    private float space;

    public QueryCidUsedSpaceResp() {
    }

    public float getSpace() {
        return space;
    }

    public int getStatus() {
        return status;
    }

    public void setSpace(float space) {
        this.space = space;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
