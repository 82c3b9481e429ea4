/*
 * Models a push payload made of a type string, a servercid string and an aps object whose Message
 * carries index, sound, badge and alert.
 */
package com.selvavan.global.http.bean;

public class PushMessage {
private String type;
private String servercid;
private Message  aps;

public String getType() {
	return type;
}
public String getServercid() {
	return servercid;
}
public Message getAps() {
	return aps;
}
public void setType(String type) {
	this.type = type;
}
public void setServercid(String servercid) {
	this.servercid = servercid;
}
public void setAps(Message aps) {
	this.aps = aps;
}

/**
 * Every Message field is a String, including index and badge, so callers that need numbers must
 * parse them and handle a null or non-numeric value.
 */
public class Message{
	private String index;
	private String sound;
	private String badge;
	private String alert;
	
	public String getIndex() {
		return index;
	}
	public String getSound() {
		return sound;
	}
	public String getBadge() {
		return badge;
	}
	public String getAlert() {
		return alert;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public void setBadge(String badge) {
		this.badge = badge;
	}
	public void setAlert(String alert) {
		this.alert = alert;
	}
	
}
}
