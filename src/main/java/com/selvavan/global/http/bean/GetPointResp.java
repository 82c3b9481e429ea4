/*
 * Response with an integer code and a desc holding two ints, point and total; it has the same
 * shape as SigninPointsResp.
 */
package com.selvavan.global.http.bean;

public class GetPointResp {
	private int code;
	private Point desc;
	
	public int getCode() {
		return code;
	}
	public Point getDesc() {
		return desc;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setDesc(Point desc) {
		this.desc = desc;
	}

	/**
	 * Non-static inner class; both ints stay 0 until they are set.
	 */
	public class Point{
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
