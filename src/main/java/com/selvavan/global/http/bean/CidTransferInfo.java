/*
 * Describes one cid for transfer, with its cidname, its expireday and a cloudpackageid.
 */
package com.selvavan.global.http.bean;

public class CidTransferInfo  {
	private String cid;
	private String cidname;
	private String expireday;
	private int    cloudpackageid;
	
	/**
	 * This is the only constructor. Its argument order is cid, expireday, cidname, which differs
	 * from the field order. cloudpackageid stays 0 until setCloudpackageid is called.
	 */
	public CidTransferInfo(String cid, String expireday, String cidname) {
		super();
		this.cid = cid;
		this.expireday = expireday;
		this.cidname = cidname;
	}
	public String getCid() {
		return cid;
	}
	public String getCidname() {
		return cidname;
	}
	public int getCloudpackageid() {
		return cloudpackageid;
	}
	public String getExpireday() {
		return expireday;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setCidname(String cidname) {
		this.cidname = cidname;
	}
	public void setCloudpackageid(int cloudpackageid) {
		this.cloudpackageid = cloudpackageid;
	}
	public void setExpireday(String expireday) {
		this.expireday = expireday;
	}
	

}
