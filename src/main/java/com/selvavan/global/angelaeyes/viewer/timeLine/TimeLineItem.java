/*
 * Holds one timeline span as start and end time strings plus a detail record. The timeline view
 * builds these from replies and expects both strings as "date HH:mm:ss" when it turns them into
 * bar positions.
 */
package com.selvavan.global.angelaeyes.viewer.timeLine;

public class TimeLineItem {
    private String startTime, endTime;
    private TimeLineItemDetail detail;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public TimeLineItemDetail getDetail() {
        return detail;
    }

    public void setDetail(TimeLineItemDetail detail) {
        this.detail = detail;
    }

    /**
     * Non-static inner class, so a detail can only be created through an existing item (item.new
     * TimeLineItemDetail()). Event replies fill only fileName and record replies fill only
     * section, so the other fields stay at 0 or null.
     */
    public class TimeLineItemDetail {
        private int type;
        private int recordId;
        private String path;
        private int section;
        private String fileName;
        private int index;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getRecordId() {
            return recordId;
        }

        public void setRecordId(int recordId) {
            this.recordId = recordId;
        }

        public int getSection() {
            return section;
        }

        public void setSection(int section) {
            this.section = section;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

    }
}
