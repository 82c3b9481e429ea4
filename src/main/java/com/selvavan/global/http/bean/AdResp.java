/*
 * Response wrapper that pairs an integer code with a desc object carrying a single int, prouser.
 */
package com.selvavan.global.http.bean;

public class AdResp {
	private int code;
	private ProUser desc;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public ProUser getDesc() {
		return desc;
	}
	public void setDesc(ProUser desc) {
		this.desc = desc;
	}

	/**
	 * Non-static inner class, so each ProUser instance is tied to an enclosing AdResp.
	 */
	public class ProUser{
		private int prouser;
		
		public int getProuser() {
			return prouser;
		}
		public void setProuser(int prouser) {
			this.prouser = prouser;
		}
	}
}
