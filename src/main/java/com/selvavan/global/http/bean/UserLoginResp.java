/*
 * Serializable login response: an integer code plus a desc Result holding a sessionid and a
 * recommandurl string.
 */
package com.selvavan.global.http.bean;

import java.io.Serializable;

public class UserLoginResp implements Serializable {
    private static final long serialVersionUID = 5184168234309736638L;

	private int code;
	private Result desc;
	
	public int getCode() {
		return code;
	}
	public Result getDesc() {
		return desc;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setDesc(Result desc) {
		this.desc = desc;
	}

	/**
	 * Result is non-static and Serializable, so serializing a Result also writes its enclosing
	 * UserLoginResp. Both of its strings are null until set.
	 */
	public class Result implements Serializable {
		private String recommandurl;
		private String sessionid;
		
		public String getRecommandurl() {
			return recommandurl;
		}
		public String getSessionid() {
			return sessionid;
		}
		public void setRecommandurl(String recommandurl) {
			this.recommandurl = recommandurl;
		}
		public void setSessionid(String sessionid) {
			this.sessionid = sessionid;
		}
		
		
	}
}
