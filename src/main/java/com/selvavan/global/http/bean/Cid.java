/*
 * Mutable holder for four strings, cid, cuser, cpasswd and ts, each null until set. Inside
 * GetCidByCodeResp, the name Cid refers to that class's own inner type, not to this one.
 */
package com.selvavan.global.http.bean;

public class Cid {
	
	private String cid;
	private String cuser;
	private String cpasswd;
	private String ts;
	
	public String getCid() {
		return cid;
	}
	public String getCpasswd() {
		return cpasswd;
	}
	public String getCuser() {
		return cuser;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setCpasswd(String cpasswd) {
		this.cpasswd = cpasswd;
	}
	public void setCuser(String cuser) {
		this.cuser = cuser;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	
	
}
