package com.selvavan.global.modelBean;

import java.io.Serializable;

/**
 * One camera (streamer) of the user's list: database row id, cid, name, login user and
 * password, app version, its presence state (StreamerPresenceState value, 0 until known) and
 * type_check, the list row's expanded flag (1 expanded, 0 not).
 */
public class AvsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String avs_id;
    private String cid;
    private String cname;
    private String cuser;
    private String cpasswd;
    private String appVersion;
    private int status;
    private int type_check;

    public AvsBean() {
    }

    public AvsBean(String cid, String cuser, String cpasswd) {
        this.cid = cid;
        this.cuser = cuser;
        this.cpasswd = cpasswd;
    }

    public void setAvs_id(String avs_id) {
        this.avs_id = avs_id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCuser() {
        return cuser;
    }

    public void setCuser(String cuser) {
        this.cuser = cuser;
    }

    public String getCpasswd() {
        return cpasswd;
    }

    public void setCpasswd(String cpasswd) {
        this.cpasswd = cpasswd;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType_check(int type_check) {
        this.type_check = type_check;
    }
}
