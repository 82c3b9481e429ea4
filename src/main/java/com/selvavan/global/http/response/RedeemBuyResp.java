/*
 * Result of redeeming a purchase, read after IchanoinfoResp unwraps any return object: a numeric
 * code and a desc holding a point count and charge_info, whose fields are a mid, a flag, a pay
 * platform, a package id and an expire date string. Unlike the Result in PaidOrderResp and
 * PayforCardResp, this one also carries point.
 */
package com.selvavan.global.http.response;

public class RedeemBuyResp extends IchanoinfoResp {

    /**
     * Non-static inner class, so code that builds one needs an enclosing RedeemBuyResp.
     */
    public class Result {

        /**
         * An int, so it stays at the Java default 0 if never set, and 0 cannot be told apart from
         * a missing value.
         */
        private int point;
        private ChargeInfo charge_info;

        public ChargeInfo getCharge_info() {
            return charge_info;
        }

        public int getPoint() {
            return point;
        }

        public void setCharge_info(ChargeInfo charge_info) {
            this.charge_info = charge_info;
        }

        public void setPoint(int point) {
            this.point = point;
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
