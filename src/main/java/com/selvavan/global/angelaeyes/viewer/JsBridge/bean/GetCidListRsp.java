/*
 * Models a response of an integer code plus a DataBean holding a client app id, a language number
 * and a list of avsCidListBean entries, each pairing an os_type with an avs_cid and avs_name. The
 * classes only store and return values. The list is kept by reference, so changes made to it
 * through the getter show up in the bean.
 */
package com.selvavan.global.angelaeyes.viewer.JsBridge.bean;

import java.io.Serializable;
import java.util.List;

public class GetCidListRsp implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Returns null when it was never set, which is distinct from an empty list.
         */
        private List<avsCidListBean> avs_cid_list;
        private String client_app_id;
        private int language;

        public List<avsCidListBean> getAvs_cid_list() {
            return avs_cid_list;
        }

        public String getClient_app_id() {
            return client_app_id;
        }

        public int getLanguage() {
            return language;
        }

        public void setAvs_cid_list(List<avsCidListBean> avs_cid_list) {
            this.avs_cid_list = avs_cid_list;
        }

        public void setClient_app_id(String client_app_id) {
            this.client_app_id = client_app_id;
        }

        public void setLanguage(int language) {
            this.language = language;
        }


    }

        /**
         * Despite its indentation, this class is nested in GetCidListRsp itself, not in DataBean,
         * so it is named GetCidListRsp.avsCidListBean. Its only constructor takes all three
         * values, so Java code cannot create one without supplying them.
         */
        public static class avsCidListBean implements Serializable{
            public avsCidListBean(int os_type,String avs_cid,String avs_name){
                this.os_type = os_type;
                this.avs_cid = avs_cid;
                this.avs_name = avs_name;
            }

            private int os_type;
            private String avs_cid;
            private String avs_name;

            public String getAvs_cid() {
                return avs_cid;
            }

            public String getAvs_name() {
                return avs_name;
            }

            public int getOs_type() {
                return os_type;
            }

            public void setAvs_cid(String avs_cid) {
                this.avs_cid = avs_cid;
            }

            public void setAvs_name(String avs_name) {
                this.avs_name = avs_name;
            }

            public void setOs_type(int os_type) {
                this.os_type = os_type;
            }
        }
}
