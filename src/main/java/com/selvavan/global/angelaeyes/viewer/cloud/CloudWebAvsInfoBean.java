/*
 * Holds one cloud-service record for a camera, and is Serializable so it can travel in Intents and
 * Bundles. The two constructors fill disjoint field sets: (cid, cname, type) or (cname, paystatus,
 * etime). Fields a constructor leaves unset stay null or 0 until a setter fills them.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

import java.io.Serializable;

public class CloudWebAvsInfoBean  implements Serializable {

	/**
	 * A fixed UID keeps previously serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -6500265454016589108L;
	private String cname;
	private String cid;
	private int type;
	private String etime;
	private int paystatus;
	/**
	 * Leaves etime null and paystatus 0.
	 */
	public CloudWebAvsInfoBean(String cid, String cname, int type) {
		super();
		this.cid = cid;
		this.cname = cname;
		this.type = type;
	}
	/**
	 * Leaves cid null and type 0.
	 */
	public CloudWebAvsInfoBean(String cname, int paystatus, String etime) {
		super();
		this.paystatus = paystatus;
		this.cname = cname;
		this.etime = etime;
	}
	public String getCid() {
		return cid;
	}
	public String getCname() {
		return cname;
	}
	public String getEtime() {
		return etime;
	}
	public int getPaystatus() {
		return paystatus;
	}

	public int getType() {
		return type;
	}
	
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}
	public void setType(int type) {
		this.type = type;
	}
}
