/*
 * Pairs a single AvsBean, held in cidobj, with a ts string; both stay null until their setters
 * run.
 */
package com.selvavan.global.http.bean;

import com.selvavan.global.modelBean.AvsBean;

public class AddCidInfo {
private AvsBean cidobj;
private String ts;
public AvsBean getCidobj() {
	return cidobj;
}
public String getTs() {
	return ts;
}
public void setCidobj(AvsBean cidobj) {
	this.cidobj = cidobj;
}
public void setTs(String ts) {
	this.ts = ts;
}


}
