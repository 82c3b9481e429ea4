/*
 * Reply to paying with a card, first unwrapped from a return object by IchanoinfoResp, then read
 * as a numeric code and a desc whose charge_info holds a mid, a flag, a pay platform, a package id
 * and an expire date. Its nested Result and ChargeInfo are separate types from the same-named ones
 * in PaidOrderResp and RedeemBuyResp.
 */
package com.selvavan.global.http.response;

public class PayforCardResp extends IchanoinfoResp {

    private int code;
    private Result desc;

    public int getCode() {
        return code;
    }

    public Result getDesc() {
        return desc;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(Result desc) {
        this.desc = desc;
    }

    /**
     * Declared after the fields that use it; Java allows this, since member types are visible
     * across the whole class body.
     */
    public class Result {

        private ChargeInfo charge_info;

        public ChargeInfo getCharge_info() {
            return charge_info;
        }

        public void setCharge_info(ChargeInfo charge_info) {
            this.charge_info = charge_info;
        }
    }

    /**
     * expire_date is kept as a string, so date comparisons need it parsed first.
     */
    public class ChargeInfo {
        private String mid;
        private int flag;
        private String pay_platform;
        private int package_id;
        private String expire_date;

        public String getExpire_date() {
            return expire_date;
        }

        public int getFlag() {
            return flag;
        }

        public String getMid() {
            return mid;
        }

        public int getPackage_id() {
            return package_id;
        }

        public String getPay_platform() {
            return pay_platform;
        }

        public void setExpire_date(String expire_date) {
            this.expire_date = expire_date;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setPackage_id(int package_id) {
            this.package_id = package_id;
        }

        public void setPay_platform(String pay_platform) {
            this.pay_platform = pay_platform;
        }
    }


}
