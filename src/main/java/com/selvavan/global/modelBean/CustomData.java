/*
 * Serializable message made of a name, an int request id and a Param payload. Param bundles single
 * int and long readings with a result string, a status and four lists of per-camera or per-person
 * entries: Curresolutionset, Nightvisionconfigset, Videoqualitylevelset and PersonFace. Callers
 * build or read it through plain getters and setters. Nothing here validates values, fills
 * defaults or links the lists to one another.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;
import java.util.List;

public class CustomData implements Serializable {
    private static final long serialVersionUID = -377159552656930120L;
    private String msgname;
    /**
     * An int here, while LightModeData keeps its requestid as a String, so code handling both must
     * convert between the two.
     */
    private int requestid;
    /**
     * Null until setParam runs, so readers must check it before reaching into the payload.
     */
    private Param param;

    public String getMsgname() {
        return msgname;
    }

    public Param getParam() {
        return param;
    }

    public int getRequestid() {
        return requestid;
    }

    public void setMsgname(String msgname) {
        this.msgname = msgname;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public void setRequestid(int requestid) {
        this.requestid = requestid;
    }

    /**
     * Non-static inner class: a Param can only be created through an existing CustomData (data.new
     * Param()), holds a reference to it, and serializing a Param writes that outer object as well.
     */
    public class Param implements Serializable {
        private int autoswitchconfig;
        private int backgroundstate;
        private int batterylevel;
        private int connection;
        private int nettype;
        /**
         * None of the four lists has an initializer, so each getter returns null rather than an
         * empty list until its setter runs.
         */
        private List<Curresolutionset> curresolutionset;
        private List<Nightvisionconfigset> nightvisionconfigset;
        private List<Videoqualitylevelset> videoqualitylevelset;
        private int powersavemode;
        /**
         * result is a String while status is an int; both are only stored, never interpreted in
         * this class.
         */
        private String result;
        private long rx;
        private int status;
        private long tx;
        /**
         * Stored by reference, so changes made to the list after setPersonlist are visible through
         * getPersonlist.
         */
        private List<PersonFace> personlist;

        public int getAutoswitchconfig() {
            return autoswitchconfig;
        }

        public int getBackgroundstate() {
            return backgroundstate;
        }

        public int getBatterylevel() {
            return batterylevel;
        }

        public int getConnection() {
            return connection;
        }

        public List<Curresolutionset> getCurresolutionset() {
            return curresolutionset;
        }

        public int getNettype() {
            return nettype;
        }

        public List<Nightvisionconfigset> getNightvisionconfigset() {
            return nightvisionconfigset;
        }

        public List<PersonFace> getPersonlist() {
            return personlist;
        }

        public int getPowersavemode() {
            return powersavemode;
        }

        public String getResult() {
            return result;
        }

        public long getRx() {
            return rx;
        }

        public int getStatus() {
            return status;
        }

        public long getTx() {
            return tx;
        }

        public List<Videoqualitylevelset> getVideoqualitylevelset() {
            return videoqualitylevelset;
        }

        public void setAutoswitchconfig(int autoswitchconfig) {
            this.autoswitchconfig = autoswitchconfig;
        }

        public void setBackgroundstate(int backgroundstate) {
            this.backgroundstate = backgroundstate;
        }

        public void setBatterylevel(int batterylevel) {
            this.batterylevel = batterylevel;
        }

        public void setConnection(int connection) {
            this.connection = connection;
        }

        public void setCurresolutionset(List<Curresolutionset> curresolutionset) {
            this.curresolutionset = curresolutionset;
        }

        public void setNettype(int nettype) {
            this.nettype = nettype;
        }

        public void setNightvisionconfigset(List<Nightvisionconfigset> nightvisionconfigset) {
            this.nightvisionconfigset = nightvisionconfigset;
        }

        public void setPersonlist(List<PersonFace> personlist) {
            this.personlist = personlist;
        }

        public void setPowersavemode(int powersavemode) {
            this.powersavemode = powersavemode;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setRx(long rx) {
            this.rx = rx;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTx(long tx) {
            this.tx = tx;
        }

        public void setVideoqualitylevelset(List<Videoqualitylevelset> videoqualitylevelset) {
            this.videoqualitylevelset = videoqualitylevelset;
        }
    }
}
