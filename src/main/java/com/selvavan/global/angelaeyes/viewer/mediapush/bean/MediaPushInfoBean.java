/*
 * Holds one parsed media push message: message and task ids, the camera cid, name, title, creation
 * time, a numeric type and a raw data string. Two nested beans carry the notification block and
 * the media link. Gson fills the fields by name, so the snake_case field media_info must match its
 * JSON key exactly as written.
 */
package com.selvavan.global.angelaeyes.viewer.mediapush.bean;

import com.google.gson.annotations.SerializedName;

public class MediaPushInfoBean {

    /**
     * Has the same fields and the same key mapping as ApsBeanForFcm, but is declared here as a
     * nested type.
     */
    private ApsBean aps;
    private String messageid;
    private String name;
    private String cid;
    private String title;
    private MediaInfoBean media_info;
    /**
     * Kept as a plain string; any structure inside it is not parsed by this bean.
     */
    private String data;
    /**
     * A primitive, so a message without this key reads as 0 rather than null.
     */
    private int type;
    private String createtime;
    private String taskid;

    public ApsBean getAps() {
        return aps;
    }

    public String getCid() {
        return cid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getData() {
        return data;
    }

    public MediaInfoBean getMedia_info() {
        return media_info;
    }

    public String getMessageid() {
        return messageid;
    }

    public String getName() {
        return name;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAps(ApsBean aps) {
        this.aps = aps;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMedia_info(MediaInfoBean media_info) {
        this.media_info = media_info;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class ApsBean {

        private String alert;
        private String sound;
        private int badge;
        /**
         * The hyphenated JSON key can't be a Java name, so the annotation maps it onto this field.
         */
        @SerializedName("mutable-content")
        private String mutablecontent;

        public String getAlert() {
            return alert;
        }

        public int getBadge() {
            return badge;
        }

        public String getMutablecontent() {
            return mutablecontent;
        }

        public String getSound() {
            return sound;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public void setBadge(int badge) {
            this.badge = badge;
        }

        public void setMutablecontent(String mutablecontent) {
            this.mutablecontent = mutablecontent;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }
    }

    /**
     * Media link of the message: a numeric type, which is 0 when the key is absent, and the URL.
     */
    public static class MediaInfoBean {

        private int type;
        private String url;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
