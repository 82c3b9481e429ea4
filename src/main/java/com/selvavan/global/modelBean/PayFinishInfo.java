/*
 * Carries the outcome of a finished payment as plain mutable state: integer ad, storage, sms and
 * status values plus the avs_cid string. Getters and setters copy values in and out unchecked, and
 * unset ints read as 0 while avs_cid reads as null.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;

public class PayFinishInfo implements Serializable{
	private int ad;
	private int storage;
	private int sms;
	private int status;
	private String avs_cid;

	public int getAd() {
		return this.ad;
	}

	public String getAvs_cid() {
		return this.avs_cid;
	}

	public int getSms() {
		return this.sms;
	}

	public int getStatus() {
		return this.status;
	}

	public int getStorage() {
		return this.storage;
	}

	public void setAd(int ad) {
		this.ad = ad;
	}

	public void setAvs_cid(String avs_cid) {
		this.avs_cid = avs_cid;
	}

	public void setSms(int sms) {
		this.sms = sms;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStorage(int storage) {
		this.storage = storage;
	}

}
