/*
 * Response to creating a suborder, parsed after IchanoinfoResp lifts out any outer return object:
 * a numeric code, a data object carrying a trade number, and a desc of type SuborderRespDesc.
 */
package com.selvavan.global.http.response;

public class CreateSuborderResp extends IchanoinfoResp {

    /**
     * Holds only trade_no; non-static, so building one in code needs an enclosing
     * CreateSuborderResp.
     */
    public class SuborderResData {
        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        private String trade_no;

    }

    private int code;
    private SuborderResData data;
    private SuborderRespDesc desc;

    public int getCode() {
        return code;
    }

    public SuborderResData getData() {
        return data;
    }

    public SuborderRespDesc getDesc() {
        return desc;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(SuborderResData data) {
        this.data = data;
    }

    public void setDesc(SuborderRespDesc desc) {
        this.desc = desc;
    }
}
