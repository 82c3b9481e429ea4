package com.taltavik.rvs.viewer.bean;

/** Upload target the cloud hands out before adding a face picture. */
public class PrefechUrlInfo {
    private String pucPutUrl;
    private String pBucketName;
    private String pObjectKey;
    private int puiStoreType;

    public String getPucPutUrl() {
        return pucPutUrl;
    }

    public String getpBucketName() {
        return pBucketName;
    }

    public String getpObjectKey() {
        return pObjectKey;
    }

    public int getPuiStoreType() {
        return puiStoreType;
    }
}
