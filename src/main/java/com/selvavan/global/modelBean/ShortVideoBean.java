/*
 * Wraps an integer code with a ShortVideoBeanData payload; unlike several sibling beans it does
 * not implement Serializable.
 */
package com.selvavan.global.modelBean;

public class ShortVideoBean {

	private int code;
	private ShortVideoBeanData data;

	public int getCode() {
		return this.code;
	}

	public ShortVideoBeanData getData() {
		return this.data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(ShortVideoBeanData data) {
		this.data = data;
	}

}
