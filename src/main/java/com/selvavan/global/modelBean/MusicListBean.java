/*
 * Models a paged music list reply: an int code plus a MusiceDataBean holding the page index, page
 * size and a list of MusicBean entries. Each MusicBean has content, a sound id, a sound type, a
 * source URL and a selection flag. The nesting runs three levels deep, and each class implements
 * Serializable.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicListBean implements Serializable {

    /**
     * Non-static inner class, so it is created through an outer MusicListBean (list.new
     * MusiceDataBean()). MusicBean in turn needs a MusiceDataBean instance (data.new MusicBean()).
     */
    public class MusiceDataBean implements Serializable {

        private int page_index;
        private int page_size;
        /**
         * Starts as an empty ArrayList, so getResult_list is non-null unless set to null; nothing
         * compares its size with page_size.
         */
        private List<MusicBean> result_list=new ArrayList<>();

        public int getPage_index() {
            return page_index;
        }

        public int getPage_size() {
            return page_size;
        }

        public List<MusicBean> getResult_list() {
            return result_list;
        }

        public void setPage_index(int page_index) {
            this.page_index = page_index;
        }

        public void setPage_size(int page_size) {
            this.page_size = page_size;
        }

        public void setResult_list(List<MusicBean> result_list) {
            this.result_list = result_list;
        }

        public class MusicBean implements Serializable{

            private String content;
            private String sound_id;
            private String sound_type;
            private String source_url;
            /**
             * Defaults to false and is not filled from any other field, so it only changes through
             * setSelect.
             */
            private boolean isSelect;

            public String getContent() {
                return content;
            }

            public String getSound_id() {
                return sound_id;
            }

            public String getSound_type() {
                return sound_type;
            }

            public String getSource_url() {
                return source_url;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public void setSound_id(String sound_id) {
                this.sound_id = sound_id;
            }

            public void setSound_type(String sound_type) {
                this.sound_type = sound_type;
            }

            public void setSource_url(String source_url) {
                this.source_url = source_url;
            }
        }
    }


    /**
     * Null until setData runs, so readers must check it before reaching the page fields.
     */
    private MusiceDataBean data;
    private int code;

    public MusiceDataBean getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public void setData(MusiceDataBean data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
