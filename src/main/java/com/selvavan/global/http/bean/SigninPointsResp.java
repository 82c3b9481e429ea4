/*
 * Response with an integer code and a desc of type Points holding two ints, point and total.
 */
package com.selvavan.global.http.bean;

public class SigninPointsResp {
	
	private int code;
	private Points desc;
	
	public int getCode() {
		return code;
	}
	public Points getDesc() {
		return desc;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setDesc(Points desc) {
		this.desc = desc;
	}


	/**
	 * Points has the same two fields as GetPointResp.Point but is a distinct type, so one cannot
	 * be assigned to the other.
	 */
	public class Points{
		private int point;
		private int total;
		
		public int getPoint() {
			return point;
		}
		public int getTotal() {
			return total;
		}
		public void setPoint(int point) {
			this.point = point;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		
		
	}
}
