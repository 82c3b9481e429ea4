package com.selvavan.global.http.response;

/**
 * The desc object of GetPackageTypesResp. No caller reads its content.
 */
public class PackageTypesDesc {
}
