/*
 * Result of a paid order, parsed after IchanoinfoResp unwraps any return object: a numeric code
 * and a desc holding charge_info, which gives a mid, a flag, a pay platform, a package id and an
 * expire date string. Result and ChargeInfo are nested here, so they are distinct types from the
 * same-named classes in other responses and cannot be assigned across them.
 */
package com.selvavan.global.http.response;

public class PaidOrderResp extends IchanoinfoResp {

    /**
     * Non-static inner class; building one in code needs an enclosing PaidOrderResp instance.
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


    private int code;
    /**
     * Typed as the nested Result, so the desc value is read as an object with a charge_info field.
     */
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


}
