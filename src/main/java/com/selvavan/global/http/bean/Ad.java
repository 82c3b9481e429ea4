/*
 * Plain holder for one advertisement: three text fields describe the image source, the
 * click-through page and the request parameters, and a Drawable can be attached alongside them.
 */
package com.selvavan.global.http.bean;

import android.graphics.drawable.Drawable;

/**广告数据*/
public class Ad {

	private String flag;//活动标识，点击广告图片时需要提交该字段的值
	private String imgurl;//图片下载地址
	private String imga;//点击图片链接的web地址
	private String param;//请求需要提交的参数
    /**
     * Nothing here fills this field, so it stays null until setDrawable is called.
     */
    private Drawable drawable;
	public Drawable getDrawable() {
		return drawable;
	}
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getImga() {
		return imga;
	}
	public void setImga(String imga) {
		this.imga = imga;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	
	
}
