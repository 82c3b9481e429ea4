/*
 * Serializable response with an integer code and a desc carrying one cid string.
 */
package com.selvavan.global.http.bean;

import java.io.Serializable;

public class GetCidByCodeResp implements Serializable {
    private static final long serialVersionUID = 3924275957017407085L;

	private int code;
	private Cid desc;
	
	public int getCode() {
		return code;
	}
	public Cid getDesc() {
		return desc;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setDesc(Cid desc) {
		this.desc = desc;
	}

	/**
	 * This inner Cid hides the package's top-level Cid inside this file, so desc has only the cid
	 * field and none of cuser, cpasswd or ts.
	 */
	public class Cid implements Serializable {
		private String cid;

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}
		
	}
}
