/*
 * Response with a numeric code and a PackageTypesDesc, read after IchanoinfoResp lifts the inner
 * return object out of the JSON when there is one.
 */
package com.selvavan.global.http.response;

public class GetPackageTypesResp extends IchanoinfoResp {
    private int code;
    private PackageTypesDesc desc;

    public GetPackageTypesResp() {
    }

    public int getCode() {
        return code;
    }

    public PackageTypesDesc getDesc() {
        return desc;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(PackageTypesDesc desc) {
        this.desc = desc;
    }
}
