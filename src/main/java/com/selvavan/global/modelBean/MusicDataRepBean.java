/*
 * Serializable mp3 entry with an id, a name and a selection flag, stored as items of
 * MusicGetDataBean's list.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;

public class MusicDataRepBean implements Serializable {
    private String mp3_id;
    private String mp3_name;

    /**
     * Defaults to false and is exposed as isSelect() and setSelect(), the usual boolean accessor
     * pair.
     */
    private boolean isSelect;
    public String getMp3_id() {
        return mp3_id;
    }

    public String getMp3_name() {
        return mp3_name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setMp3_id(String mp3_id) {
        this.mp3_id = mp3_id;
    }

    public void setMp3_name(String mp3_name) {
        this.mp3_name = mp3_name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
