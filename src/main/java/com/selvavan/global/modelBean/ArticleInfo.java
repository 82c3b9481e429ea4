package com.selvavan.global.modelBean;

/**
 * Article or app entry sent by the web page (JSON keys name, desc, url): name is used for the
 * downloaded ".apk" file name, desc as share text, url as the download, share image or link.
 */
public class ArticleInfo {
    private String name;
    private String desc;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
