/*
 * Flat holder of user and device details (avs cid, name, OS type and app version, client app id
 * and version, a session id, a code and two show flags), with a getter and setter per field. It
 * has no nested data object; every value sits at the top level.
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge.bean;

public class GetUserInfoRsp {

    private String avs_app_version;
    private String avs_cid;
    private String avs_name;
    /**
     * avs_os_type and code are the only ints and default to 0, while every other field defaults to
     * null.
     */
    private int avs_os_type;
    private String client_app_id;
    private String client_app_version;
    private int code;
    private String session_id;
    /**
     * This field and show_gif are stored as strings, so a caller reads text and gets null when
     * they were never set.
     */
    private String show_cloud_card;
    private String show_gif;

    public String getAvs_app_version() {
        return avs_app_version;
    }

    public String getAvs_cid() {
        return avs_cid;
    }

    public String getAvs_name() {
        return avs_name;
    }

    public int getAvs_os_type() {
        return avs_os_type;
    }

    public String getClient_app_id() {
        return client_app_id;
    }

    public String getClient_app_version() {
        return client_app_version;
    }

    public int getCode() {
        return code;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getShow_cloud_card() {
        return show_cloud_card;
    }

    public String getShow_gif() {
        return show_gif;
    }

    public void setAvs_app_version(String avs_app_version) {
        this.avs_app_version = avs_app_version;
    }

    public void setAvs_cid(String avs_cid) {
        this.avs_cid = avs_cid;
    }

    public void setAvs_name(String avs_name) {
        this.avs_name = avs_name;
    }

    public void setAvs_os_type(int avs_os_type) {
        this.avs_os_type = avs_os_type;
    }

    public void setClient_app_id(String client_app_id) {
        this.client_app_id = client_app_id;
    }

    public void setClient_app_version(String client_app_version) {
        this.client_app_version = client_app_version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setShow_cloud_card(String show_cloud_card) {
        this.show_cloud_card = show_cloud_card;
    }

    public void setShow_gif(String show_gif) {
        this.show_gif = show_gif;
    }
}
