/*
 * Holds the notification part of a push payload as a Gson-mapped bean: alert text, sound, badge
 * count and the mutable-content flag, each read and written through plain accessors.
 */
package com.selvavan.global.angelaeyes.viewer.mediapush.bean;

import com.google.gson.annotations.SerializedName;

public class ApsBeanForFcm {

    private String alert;
    private String sound;
    private int badge;
    /**
     * The JSON key contains a hyphen, so it can't be a Java name and the annotation maps it onto
     * this field.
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
