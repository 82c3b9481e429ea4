/*
 * Serializable response with an integer code and a list of Values, each holding an appid and
 * version string pair.
 */
package com.selvavan.global.http.bean;

import java.io.Serializable;
import java.util.List;

public class AvsVersion implements Serializable {
    private static final long serialVersionUID = 8206110423039273067L;

		private int code;
		
		private List<Values> values;

		public int getCode() {
			return code;
		}

		public List<Values> getValues() {
			return values;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public void setValues(List<Values> values) {
			this.values = values;
		}
		
		/**
		 * Because Values is a non-static inner class, serializing one also writes its enclosing
		 * AvsVersion, which is Serializable as well.
		 */
		public class Values implements Serializable {
			private String appid;
			
			private String version;

			public String getAppid() {
				return appid;
			}

			public String getVersion() {
				return version;
			}

			public void setAppid(String appid) {
				this.appid = appid;
			}

			public void setVersion(String version) {
				this.version = version;
			}
			
		}
		

}
