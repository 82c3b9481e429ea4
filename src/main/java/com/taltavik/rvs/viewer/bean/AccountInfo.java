package com.taltavik.rvs.viewer.bean;

/** Account data the native side fills (NativeAuth.getAccountInfo). */
public class AccountInfo {
    public String phoneNumber;
    public String zone;

}
