/*
 * Serializable pair of an int bind_flag and the bind_by_self boolean, which can be built empty or
 * filled in one step.
 */
package com.selvavan.global.http.bean;

import java.io.Serializable;

public class Binds implements Serializable {
	private static final long serialVersionUID = 7674942598042413264L;

	private int bind_flag;
	/**true表示是本人绑定，一个设备只能有一个意人的账号绑定，是相互之间授权。false表示是别人授权*/
	private boolean bind_by_self;

	/**
	 * Leaves bind_flag at 0 and bind_by_self false until the setters run.
	 */
	public Binds() {
		super();
	}
	
	public int getBind_flag() {
		return bind_flag;
	}

	public boolean isBind_by_self() {
		return bind_by_self;
	}

	public void setBind_by_self(boolean bind_by_self) {
		this.bind_by_self = bind_by_self;
	}

	public void setBind_flag(int bind_flag) {
		this.bind_flag = bind_flag;
	}

	/**
	 * Sets both fields in a single call.
	 */
	public Binds(int bind_flag, boolean bind_by_self) {
		super();
		this.bind_flag = bind_flag;
		this.bind_by_self = bind_by_self;
	}
	
}
