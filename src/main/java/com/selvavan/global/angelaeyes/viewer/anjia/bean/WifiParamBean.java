/*
 * Holds one Wi-Fi network entry: the SSID, a mgmt string, integer signal and current values, and a
 * separate deCode_ssid string.
 */
package com.selvavan.global.angelaeyes.viewer.anjia.bean;

public class WifiParamBean {

    private String ssid;
    private String mgmt;
    /**
     * Primitive ints read 0 when no value is supplied.
     */
    private int signal;
    private int current;
    private String deCode_ssid;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMgmt() {
        return mgmt;
    }

    public void setMgmt(String mgmt) {
        this.mgmt = mgmt;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public String getDeCode_ssid() {
        return deCode_ssid;
    }

    public void setDeCode_ssid(String deCode_ssid) {
        this.deCode_ssid = deCode_ssid;
    }

    @Override
    public String toString() {
        // Builds one line of text with all five fields. A null string field prints as null, and
        // quotes go around the string fields only.
        return "WifiParamBean{" +
                "ssid='" + ssid + '\'' +
                ", mgmt='" + mgmt + '\'' +
                ", signal=" + signal +
                ", current=" + current +
                ", deCode_ssid='" + deCode_ssid + '\'' +
                '}';
    }

    public WifiParamBean() {
    }
}
