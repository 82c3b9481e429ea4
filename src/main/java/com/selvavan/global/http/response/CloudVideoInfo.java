/*
 * Describes one cloud video entry: camera id, creation time string, an event id, an event length,
 * a size and a preview picture held as an AwsImage.
 */
package com.selvavan.global.http.response;

/**
 * 云端视频数据结构
 */
public class CloudVideoInfo{

    private int camara_id;
    private String create_time;
    private String eid;
    private int event_long;
    /**
     * Nested AwsImage object; no constructor sets it, so it defaults to null until filled.
     */
    private AwsImage pic;
    /**
     * A long, unlike the int fields, so sizes past the int range still fit.
     */
    private long size;

    public CloudVideoInfo() {
    }

    public int getCamara_id() {
        return camara_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEid() {
        return eid;
    }

    public int getEvent_long() {
        return event_long;
    }

    public AwsImage getPic() {
        return pic;
    }

    public long getSize() {
        return size;
    }

    public void setCamara_id(int camara_id) {
        this.camara_id = camara_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setEvent_long(int event_long) {
        this.event_long = event_long;
    }

    public void setPic(AwsImage pic) {
        this.pic = pic;
    }

    public void setSize(long size) {
        this.size = size;
    }

}
