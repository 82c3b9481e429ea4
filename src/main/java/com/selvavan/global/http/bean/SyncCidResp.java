/*
 * Response with an integer code and a desc that wraps a list of AvsBean and a ts string.
 */
package com.selvavan.global.http.bean;

import com.selvavan.global.modelBean.AvsBean;

import java.util.List;

public class SyncCidResp {
	
	private int code;
	
	private CidInfo desc;
	
	public int getCode() {
		return code;
	}
	public CidInfo getDesc() {
		return desc;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setDesc(CidInfo desc) {
		this.desc = desc;
	}

	/**
	 * This inner CidInfo hides the top-level CidInfo inside this file, so desc has no code field
	 * of its own.
	 */
	public class CidInfo{
		private List<AvsBean> cidlist;
		private String ts;
		
		public List<AvsBean> getCidlist() {
			return cidlist;
		}
		public String getTs() {
			return ts;
		}
		public void setCidlist(List<AvsBean> cidlist) {
			this.cidlist = cidlist;
		}
		public void setTs(String ts) {
			this.ts = ts;
		}
		
		
	}
	
}
