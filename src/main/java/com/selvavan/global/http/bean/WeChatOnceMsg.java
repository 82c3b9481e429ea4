/*
 * Plain holder for four strings, app_id, md5, open_id and scene, with a getter and setter for each
 * and no other logic.
 */
package com.selvavan.global.http.bean;

public class WeChatOnceMsg {
private String  app_id ;
private String md5 ;
private String open_id ;
private String scene ;
public String getApp_id() {
	return app_id;
}
public String getMd5() {
	return md5;
}
public String getOpen_id() {
	return open_id;
}
public String getScene() {
	return scene;
}
public void setApp_id(String app_id) {
	this.app_id = app_id;
}
public void setMd5(String md5) {
	this.md5 = md5;
}
public void setOpen_id(String open_id) {
	this.open_id = open_id;
}
public void setScene(String scene) {
	this.scene = scene;
}

}
