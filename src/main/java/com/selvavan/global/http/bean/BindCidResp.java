/*
 * Serializable response with an integer code and a desc that holds one bind_account string.
 */
package com.selvavan.global.http.bean;

import java.io.Serializable;

public class BindCidResp implements Serializable {

	private static final long serialVersionUID = 5395523732994306304L;

	private int code;
	private Desc desc;
	
	public int getCode() {
		return code;
	}
	public Desc getDesc() {
		return desc;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setDesc(Desc desc) {
		this.desc = desc;
	}
	
	/**
	 * Non-static inner class. getDesc() returns null until setDesc runs, and calling
	 * getBind_account on that null throws NullPointerException.
	 */
	public class Desc implements Serializable{
		private String bind_account;

		public String getBind_account() {
			return bind_account;
		}

		public void setBind_account(String bind_account) {
			this.bind_account = bind_account;
		}
		
		
	}
}
