/*
 * Holds the same msgindict and msgtype strings as SensorInfo, but keeps the SensorBean list
 * directly as a field instead of inside a nested content object, and has no status. Accessors are
 * plain gets and sets, and the list is stored by reference.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;
import java.util.List;

public class SensorInfoSet implements Serializable {

    private static final long serialVersionUID = 5539604218028086175L;
    private String msgindict;
    private String msgtype;
    private List<SensorBean> sensors;

    public String getMsgindict() {
        return this.msgindict;
    }

    public String getMsgtype() {
        return this.msgtype;
    }

    public List<SensorBean> getSensors() {
        return this.sensors;
    }

    public void setMsgindict(String msgindict) {
        this.msgindict = msgindict;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setSensors(List<SensorBean> sensors) {
        this.sensors = sensors;
    }

}
