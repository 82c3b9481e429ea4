package com.taltavik.rvs.viewer.bean;

/** One file or folder of a streamer's file list (RvsFileManager). */
public class RvsFile {
    private String fileName;
    private String createTime;
    private String filePath;
    private long fileSize;
    private boolean folder;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public boolean isFolder() { return folder; }
    public void setFolder(boolean folder) { this.folder = folder; }
}
