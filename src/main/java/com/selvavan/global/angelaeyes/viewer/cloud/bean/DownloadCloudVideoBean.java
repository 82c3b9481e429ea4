/*
 * Mutable, Serializable holder for one download's file name, amount downloaded, total length and
 * state code, each read and written through a plain getter and setter.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.bean;

import java.io.Serializable;

/**
 * 下载cloud的中间bean，主要保存下载
 * 相关信息
 *
 */
public class DownloadCloudVideoBean implements Serializable{

    private String fileName;
    /**
     * Both lengths are int, so a progress fraction needs floating point: integer division of 300
     * by 1000 gives 0, while 300.0 / 1000 gives 0.3.
     */
    private int downloadLength;
    private int totalLength;
    private int state;

    public int getDownloadLength() {
        return downloadLength;
    }


    public String getFileName() {
        return fileName;
    }


    public int getState() {
        return state;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setDownloadLength(int downloadLength) {
        this.downloadLength = downloadLength;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public void setState(int state) {
        this.state = state;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

}
