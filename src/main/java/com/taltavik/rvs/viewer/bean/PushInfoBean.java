package com.taltavik.rvs.viewer.bean;

/** One push message of the push list. */
public class PushInfoBean {
    private String mid;
    private String name;
    private String createTime;
    private int type;
    private int imageType;
    private String pushImageUrl;

    public String getMid() { return mid; }
    public void setMid(String mid) { this.mid = mid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getImageType() { return imageType; }
    public String getPushImageUrl() { return pushImageUrl; }
}
