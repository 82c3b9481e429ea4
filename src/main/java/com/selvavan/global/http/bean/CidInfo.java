/*
 * Holds a list of AvsBean in cidlist, a ts string and a code, which is kept as a String rather
 * than the int used by the response classes beside it.
 */
package com.selvavan.global.http.bean;

import com.selvavan.global.modelBean.AvsBean;

import java.util.List;

public class CidInfo {
	private List<AvsBean> cidlist;
	/**代码 0-成功 1-token无效 2-异常*/
	private String code;
	private String ts;

	public List<AvsBean> getCidlist() {
		return cidlist;
	}
	public String getCode() {
		return code;
	}

	public String getTs() {
		return ts;
	}
	public void setCidlist(List<AvsBean> cidlist) {
		this.cidlist = cidlist;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}

	
	
}
