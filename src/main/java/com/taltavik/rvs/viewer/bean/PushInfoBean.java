/*
 * Read-only record of one push message: id, name, creation time, two type codes and an image URL;
 * the class's own code never writes these fields.
 */
package com.taltavik.rvs.viewer.bean;

/** One push message of the push list. */
public class PushInfoBean {
    private String mid;
    private String name;
    /**
     * Creation time is kept as a String and is not parsed here.
     */
    private String createTime;
    private int type;
    private int imageType;
    private String pushImageUrl;

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    public int getImageType() {
        return imageType;
    }

    public String getPushImageUrl() {
        return pushImageUrl;
    }
}
