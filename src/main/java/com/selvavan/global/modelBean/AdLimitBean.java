/*
 * Carries an account key together with two long values, baseTime and awardTime, as one
 * serializable value; the constructor sets all three at once and each can later be replaced
 * through its own setter, with no checks or derived fields.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;

/**
 * 广告播放限制的bean
 */
public class AdLimitBean implements Serializable {

    private String accountKey;
    private long baseTime;
    private long awardTime;

    public AdLimitBean(String accountKey, long baseTime, long awardTime) {
        this.accountKey = accountKey;
        this.baseTime = baseTime;
        this.awardTime = awardTime;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public long getAwardTime() {
        return awardTime;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public void setAwardTime(long awardTime) {
        this.awardTime = awardTime;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }
}
