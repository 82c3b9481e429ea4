package com.selvavan.global.angelaeyes.viewer.cloud.download;

/** The store's reading of the string PayTask.pay returns: the result code is its resultStatus. */
public class PayResult extends AlipayResult {

    public String getResultCode() {
        return getResultStatus();
    }
}
