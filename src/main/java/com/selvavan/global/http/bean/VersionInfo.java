/*
 * Holds version, code, msgurl and downurl, all as Strings. Because code is text here rather than
 * an int, any comparison on it is a string comparison.
 */
package com.selvavan.global.http.bean;

public class VersionInfo {

	private String version;
	private String code;
	private String msgurl;
	private String downurl;
	
	public String getCode() {
		return code;
	}
	public String getDownurl() {
		return downurl;
	}
	/**阅读地址*/
	public String getMsgurl() {
		return msgurl;
	}
	public String getVersion() {
		return version;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}
	public void setMsgurl(String msgurl) {
		this.msgurl = msgurl;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	
}
