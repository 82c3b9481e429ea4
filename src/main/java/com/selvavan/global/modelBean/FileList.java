package com.selvavan.global.modelBean;

import java.io.Serializable;
import java.util.List;

/**
 * Content of a video-list reply: the page of recordings in filelist.
 */
public class FileList implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<File> filelist;

    public List<File> getFilelist() {
        return filelist;
    }

    public void setFilelist(List<File> filelist) {
        this.filelist = filelist;
    }

    /**
     * One recording: file name, creation time ("yyyy-MM-dd HH:mm:ss"), length in milliseconds as
     * text, and profileimageaddr, "1" when the camera holds a thumbnail for it.
     */
    public static class File implements Serializable {
        private static final long serialVersionUID = 1L;
        private String filename;
        private String createtime;
        private String timerange;
        private String profileimageaddr;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getTimerange() {
            return timerange;
        }

        public void setTimerange(String timerange) {
            this.timerange = timerange;
        }

        public String getProfileimageaddr() {
            return profileimageaddr;
        }
    }
}
