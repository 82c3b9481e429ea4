/*
 * Holds one person entry with an integer id, a name, integer createtime and active values, and a
 * Bitmap image. Every accessor is a plain get or set with no checks, so unset ints read 0 and the
 * name and image read null.
 */
package com.selvavan.global.modelBean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PersonFace implements Serializable {
    /**
     * createtime is kept as an int, not a long, so any timestamp stored here must fit in 32 bits.
     */
    private int createtime;
    private int active;
    private int personid;
    private String personname;
    private Bitmap image;

    public int getActive() {
        return this.active;
    }

    public int getCreatetime() {
        return this.createtime;
    }

    public Bitmap getImage() {
        return this.image;
    }

    public int getPersonid() {
        return this.personid;
    }

    public String getPersonname() {
        return this.personname;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setPersonid(int personid) {

        this.personid = personid;
    }

    public void setPersonname(String personname) {
        this.personname = personname;
    }
}
