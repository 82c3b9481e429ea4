/*
 * Serializable tree of notices: the outer object holds a list of notice entries, and each notice
 * holds its own list of NoticeControl entries. Each list accessor returns or stores the list
 * reference itself, so changes made through a returned list show up in the object. Lists and
 * strings that are never set stay null, and ints stay 0.
 */
package com.selvavan.global.http.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeInfos implements Serializable {
	private static final long serialVersionUID = -1047360872439950241L;
	
	private List<notice> notices;
	
	public List<notice> getNotices() {
		return notices;
	}

	public void setNotices(List<notice> notices) {
		this.notices = notices;
	}

	/**
	 * One notice, made of an int id, title and description strings, three int flags, a sensititle
	 * string and its own list of control entries.
	 */
	public class notice implements Serializable {
		private int noticeid;
		private String noticetitle;
		private String noticedesc;
		private int sensiflag;
		private String sensititle;
		private int sensishowflag;
		private int timeshowflag;
		/**
		 * This field has no access modifier, unlike the fields around it, so code in the same
		 * package can reach it without the getter.
		 */
		List<NoticeControl> noticecontrol;
		
		public List<NoticeControl> getNoticecontrol() {
			return noticecontrol;
		}
		public String getNoticedesc() {
			return noticedesc;
		}
		public int getNoticeid() {
			return noticeid;
		}
		public String getNoticetitle() {
			return noticetitle;
		}
		public int getSensiflag() {
			return sensiflag;
		}
		
		public int getSensishowflag() {
			return sensishowflag;
		}
		public String getSensititle() {
			return sensititle;
		}
		public int getTimeshowflag() {
			return timeshowflag;
		}
		public void setNoticecontrol(List<NoticeControl> noticecontrol) {
			this.noticecontrol = noticecontrol;
		}
		public void setNoticedesc(String noticedesc) {
			this.noticedesc = noticedesc;
		}
		public void setNoticeid(int noticeid) {
			this.noticeid = noticeid;
		}
		public void setNoticetitle(String noticetitle) {
			this.noticetitle = noticetitle;
		}
		public void setSensiflag(int sensiflag) {
			this.sensiflag = sensiflag;
		}
		
		public void setSensishowflag(int sensishowflag) {
			this.sensishowflag = sensishowflag;
		}
		public void setSensititle(String sensititle) {
			this.sensititle = sensititle;
		}
		public void setTimeshowflag(int timeshowflag) {
			this.timeshowflag = timeshowflag;
		}
		
	}
	/**
	 * Declared inside NoticeInfos rather than inside notice, yet only notice refers to it. Each
	 * entry carries an id, dayflag, starttime, endtime, status and sensitivity, all as plain ints.
	 */
	public class NoticeControl implements Serializable {
		private int id;
		private int dayflag;
		private int starttime;
		private int endtime;
		private int status;
		private int sensitivity;
		
		
		public int getDayflag() {
			return dayflag;
		}
		public int getEndtime() {
			return endtime;
		}
		public int getId() {
			return id;
		}
		public int getSensitivity() {
			return sensitivity;
		}
		public int getStarttime() {
			return starttime;
		}
		public int getStatus() {
			return status;
		}
		public void setDayflag(int dayflag) {
			this.dayflag = dayflag;
		}
		public void setEndtime(int endtime) {
			this.endtime = endtime;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setSensitivity(int sensitivity) {
			this.sensitivity = sensitivity;
		}
		public void setStarttime(int starttime) {
			this.starttime = starttime;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		
		
	}
}
