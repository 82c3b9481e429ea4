/*
 * Write-only holder for one file-list entry: name, creation time, path, size and a folder flag,
 * with setters and no getters.
 */
package com.taltavik.rvs.viewer.bean;

/** One file or folder of a streamer's file list (RvsFileManager). */
public class RvsFile {
    private String fileName;
    private String createTime;
    private String filePath;
    /**
     * A long, so sizes beyond the int range fit.
     */
    private long fileSize;
    private boolean folder;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }
}
