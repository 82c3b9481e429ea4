/*
 * Read-only record of one recording, with its name, creation time as text and duration as an int.
 */
package com.taltavik.rvs.viewer.bean;

/** One recording on a streamer's storage. */
public class RecordFileInfo {
    private String fileName;
    private String createTime;
    private int fileDuration;

    public String getFileName() {
        return fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFileDuration() {
        return fileDuration;
    }
}
