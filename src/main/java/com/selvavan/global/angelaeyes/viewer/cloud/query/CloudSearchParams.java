/*
 * Carries the camera id, list index, day, date and stream id that CloudRecordHandler passes to its
 * list requests. The stream id defaults to -1.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.query;

public class CloudSearchParams {
	private String cid;
	private int index;
	private int day;
	private String date;
	private int streamId = -1;
	
	public CloudSearchParams(){
		
	}
	public void setAlias(String alias) {

	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCid() {
		return cid;
	}
	public int getIndex() {
		return index;
	}
	public int getDay() {
		return day;
	}
	public String getDate() {
		return date;
	}
	public int getStreamId() {
		return streamId;
	}
	public void setDay(int day) {

	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setDate(String date) {

	}
	
	/**
	 * This is the only place day and date are assigned. streamId keeps -1 unless it is set
	 * separately.
	 */
	public CloudSearchParams(String cid, String date,int day, int index){
		this.cid = cid;
		this.date = date;
		this.day = day;
		this.index = index;
	}
	
	public void setStreamId(int streamId) {
		this.streamId = streamId;
	}

}
