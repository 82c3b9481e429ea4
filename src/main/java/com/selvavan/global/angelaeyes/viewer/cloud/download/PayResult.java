package com.selvavan.global.angelaeyes.viewer.cloud.download;

/**
 * The same Alipay result as AlipayResult, read by its result code ("9000" = paid).
 */
public class PayResult extends AlipayResult {

    public String getResultCode() {
        return getResultStatus();
    }
}
