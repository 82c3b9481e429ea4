/*
 * Response with a numeric code and a PackageDetailDesc listing package items; the JSON is first
 * unwrapped from an outer return object when present, through IchanoinfoResp.
 */
package com.selvavan.global.http.response;

public class GetPackageDetailResp extends IchanoinfoResp {
    private int code;
    private PackageDetailDesc desc;

    public GetPackageDetailResp() {
    }

    public int getCode() {
        return code;
    }

    public PackageDetailDesc getDesc() {
        return desc;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(PackageDetailDesc desc) {
        this.desc = desc;
    }
}
