/*
 * Serializable holder with four public String fields, code, cid, password and desc, which are read
 * and written directly without accessors.
 */
package com.selvavan.global.http.bean;

import java.io.Serializable;

public class JsonReturnrRegDevice implements Serializable {
    private static final long serialVersionUID = 3098819614522392267L;
	
	public String code;
	public String cid;
	public String password;
	public String desc;
	
	
}
