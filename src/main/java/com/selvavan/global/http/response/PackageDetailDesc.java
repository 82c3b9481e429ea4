/*
 * Wraps the proobjs list of PackageItem entries found in a package detail response's desc.
 */
package com.selvavan.global.http.response;

import java.util.List;

public class PackageDetailDesc {
    private List<PackageItem> proobjs;

    public List<PackageItem> getProobjs() {
        return proobjs;
    }

    public void setProobjs(List<PackageItem> proobjs) {
        this.proobjs = proobjs;
    }
}
