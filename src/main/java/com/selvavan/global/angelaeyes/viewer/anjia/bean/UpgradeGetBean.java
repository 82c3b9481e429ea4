/*
 * Holds a device reply with a message name, a request id and a Param of version, status, mirror,
 * flip and rotate values, all strings. Both classes are Serializable, so an instance and its Param
 * can be written to one object stream together.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.bean;

import java.io.Serializable;

public class UpgradeGetBean implements Serializable{

	/**
	 * A fixed id keeps serialized instances readable after compatible edits to this class.
	 * Changing the value makes streams written earlier fail to load.
	 */
	private static final long serialVersionUID = -8998663223787683241L;
	private String msgname;
    private String requestid;
    private Param param;
    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public String getMsgname() {
        return msgname;
    }

    public void setMsgname(String msgname) {
        this.msgname = msgname;
    }

    /**
     * Static nested and Serializable on its own. With no declared serialVersionUID, its id is
     * computed from its members, so editing them changes the id.
     */
    public static class Param implements Serializable{
        private String version;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Declared after the version accessors but an ordinary field like the rest; each of these
         * strings reads null until set.
         */
        private String status;
        private String mirror;
        private String flip;
        private String rotate;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMirror() {
            return mirror;
        }

        public void setMirror(String mirror) {
            this.mirror = mirror;
        }

        public String getFlip() {
            return flip;
        }

        public void setFlip(String flip) {
            this.flip = flip;
        }

        public String getRotate() {
            return rotate;
        }

        public void setRotate(String rotate) {
            this.rotate = rotate;
        }
    }

}
