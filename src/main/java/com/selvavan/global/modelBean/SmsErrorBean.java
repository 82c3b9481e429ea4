package com.selvavan.global.modelBean;

/**
 * Error body of a failed verify-code request; status is the SMS service's code as a string,
 * e.g. "457", "603" (bad number) or "477" (daily limit reached).
 */
public class SmsErrorBean {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
