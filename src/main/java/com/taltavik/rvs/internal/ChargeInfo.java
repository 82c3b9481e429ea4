/*
 * Read-only record of one charge, as RvsInternal.getChargeInfo returns it; the expiry comes both
 * as a count of days and as a date string.
 */
package com.taltavik.rvs.internal;

/** One charge (service package) of a device. */
public class ChargeInfo {
    /**
     * No constructor or setter assigns these fields in Java, so they read 0 or null unless set
     * from outside.
     */
    private int packageId;
    private String packageName;
    private String packageIcon;
    private int expireDay;
    private String expireDate;
    private String bindMid;
    private String payPlatform;
    private int iFlagRenew;

    public int getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageIcon() {
        return packageIcon;
    }

    public int expireDay() {
        return expireDay;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getBindMid() {
        return bindMid;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public int getIFlagRenew() {
        return iFlagRenew;
    }
}
