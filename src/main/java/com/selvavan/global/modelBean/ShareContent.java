/*
 * Pairs an integer task_id with a url string through plain getters and setters; task_id reads 0
 * and url reads null until set.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;

public class ShareContent implements Serializable {

	private static final long serialVersionUID = -4925156724663808857L;
	private int task_id;
	private String url;

	public int getTask_id() {
		return task_id;
	}

	public String getUrl() {
		return url;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
