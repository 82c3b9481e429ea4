/*
 * Serializable response with an int code and a list of PicVlaue entries. Each entry carries a
 * picture url, a direct string, an int time, an int type and, optionally, the picture bytes.
 */
package com.selvavan.global.http.bean;

import java.io.Serializable;
import java.util.List;

public class PicBean implements Serializable {

	private static final long serialVersionUID = -2000586362558474751L;

	private int code;
	
	private List<PicVlaue> value;

	/**错误码*/
	public int getCode() {
		return code;
	}

	/**子行为链表*/
	public List<PicVlaue> getValue() {
		return value;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setValue(List<PicVlaue> value) {
		this.value = value;
	}
	
	public class PicVlaue implements Serializable {
		private String url;
		private String direct;
		private int time;
		/**
		 * Nothing here fills this array. Once set, it is serialized together with the entry, so
		 * large images add to the size of any serialized PicBean.
		 */
		private byte[] bitmapByte;
		private int type;
		
		public byte[] getBitmapByte() {
			return bitmapByte;
		}
		public String getDirect() {
			return direct;
		}
		public int getTime() {
			return time;
		}
		/**类型 0：动作检测，1：声音检测，2：红外报警，3：一键报警*/
		public int getType() {
			return type;
		}
		/**图片下载地址*/
		public String getUrl() {
			return url;
		}
		public void setBitmapByte(byte[] bitmapByte) {
			this.bitmapByte = bitmapByte;
		}
		public void setDirect(String direct) {
			this.direct = direct;
		}
		public void setTime(int time) {
			this.time = time;
		}
		public void setType(int type) {
			this.type = type;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
		
	}
}
