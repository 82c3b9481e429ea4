/*
 * Models a message carrying a list of SensorBean items: msgindict and msgtype strings, an integer
 * status, and a content object that wraps the sensor list one level down. Callers reach the list
 * through getContent().getSensors(), and either step can return null when unset.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;
import java.util.List;

public class SensorInfo implements Serializable {

	/**
	 * Declared as a non-static inner class, so each SensorInfoContent instance is tied to an
	 * enclosing SensorInfo instance.
	 */
	public class SensorInfoContent {
		private List<SensorBean> sensors;

		public List<SensorBean> getSensors() {
			return sensors;
		}

		public void setSensors(List<SensorBean> sensors) {
			this.sensors = sensors;
		}

	}

	private static final long serialVersionUID = 4390263045123772644L;
	private String msgindict;
	private String msgtype;
	private SensorInfoContent content;
	private int status;

	public SensorInfoContent getContent() {
		return content;
	}

	public String getMsgindict() {
		return msgindict;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public int getStatus() {
		return status;
	}

	public void setContent(SensorInfoContent content) {
		this.content = content;
	}

	public void setMsgindict(String msgindict) {
		this.msgindict = msgindict;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
