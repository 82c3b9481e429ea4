/*
 * Collects a flat set of device and app descriptors, mixing strings such as imei, ip, mac, model,
 * make, osv and appversion with integer fields such as conn, carrier, devicetype and system. It
 * has no logic of its own: each field has one getter and one setter that store or return the value
 * as given, with no validation, and the class is not Serializable.
 */
package com.selvavan.global.modelBean;

public class ShortVideoBeanData {
    /**
     * The String fields stay null until set, so any code that reads them must handle null.
     */
    private String anid;
    private String imei;
    private String ip;
    private String idfa;
    /**
     * appKey and sign are stored side by side, but nothing in this class produces or checks sign;
     * it holds whatever the caller sets.
     */
    private String appKey;
    private String sign;
    private String mac;
    private String model;
    /**
     * conn, carrier, devicetype and system are bare ints with no value mapping defined here; when
     * unset each reads 0, which looks the same as an explicit 0.
     */
    private int conn;
    private int carrier;
    private String make;
    private int devicetype;
    private String osv;
    private int system;
    /**
     * sh and sw are ints that read 0 when never set.
     */
    private int sh;
    private int sw;
    private String ua;
    /**
     * deviceNumber is a separate string from imei and is set independently of it.
     */
    private String deviceNumber;
    private String appversion;
    private String idfv;

    public String getAnid() {
        return this.anid;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getAppversion() {
        return this.appversion;
    }

    public int getCarrier() {
        return this.carrier;
    }

    public int getConn() {
        return this.conn;
    }

    public String getDeviceNumber() {
        return this.deviceNumber;
    }

    public int getDevicetype() {
        return this.devicetype;
    }

    public String getIdfa() {
        return this.idfa;
    }

    public String getIdfv() {
        return this.idfv;
    }

    public String getImei() {
        return this.imei;
    }

    public String getIp() {
        return this.ip;
    }

    public String getMac() {
        return this.mac;
    }

    public String getMake() {
        return this.make;
    }

    public String getModel() {
        return this.model;
    }

    public String getOsv() {
        return this.osv;
    }

    public int getSh() {
        return this.sh;
    }

    public String getSign() {
        return this.sign;
    }

    public int getSw() {
        return this.sw;
    }

    public int getSystem() {
        return this.system;
    }

    public String getUa() {
        return this.ua;
    }

    public void setAnid(String anid) {
        this.anid = anid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setCarrier(int carrier) {
        this.carrier = carrier;
    }

    public void setConn(int conn) {
        this.conn = conn;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setSh(int sh) {
        this.sh = sh;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

}
