package com.taltavik.rvs.internal;

/** One charge (service package) of a device. */
public class ChargeInfo {
    private int packageId;
    private String packageName;
    private String packageIcon;
    private int expireDay;
    private String expireDate;
    private String bindMid;
    private int payPlatform;
    private int iFlagRenew;

    public int getPackageId() { return packageId; }
    public void setPackageId(int packageId) { this.packageId = packageId; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getPackageIcon() { return packageIcon; }
    public void setPackageIcon(String packageIcon) { this.packageIcon = packageIcon; }
    public int expireDay() { return expireDay; }
    public int isExpireDay() { return expireDay; }
    public String getExpireDate() { return expireDate; }
    public void setExpireDate(String expireDate) { this.expireDate = expireDate; }
    public String getBindMid() { return bindMid; }
    public void setBindMid(String bindMid) { this.bindMid = bindMid; }
    public int getPayPlatform() { return payPlatform; }
    public void setPayPlatform(int payPlatform) { this.payPlatform = payPlatform; }
    public int getIFlagRenew() { return iFlagRenew; }
}
