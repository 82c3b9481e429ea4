/*
 * Serializable holder of an mp3_used string and a list of MusicDataRepBean entries that starts as
 * an empty ArrayList.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicGetDataBean implements Serializable{
    /**
     * Kept separately from the entries' isSelect flags; nothing here keeps the two in step.
     */
    private String mp3_used;
    private List<MusicDataRepBean> mp3_inf_list=new ArrayList<>();

    public List<MusicDataRepBean> getMp3_inf_list() {
        return mp3_inf_list;
    }

    public String getMp3_used() {
        return mp3_used;
    }

    public void setMp3_inf_list(List<MusicDataRepBean> mp3_inf_list) {
        this.mp3_inf_list = mp3_inf_list;
    }

    public void setMp3_used(String mp3_used) {
        this.mp3_used = mp3_used;
    }


}
