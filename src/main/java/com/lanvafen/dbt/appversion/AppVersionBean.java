/*
 * Response body of the version check: the BaseResponse code and message plus an AppVersion holding
 * the server's release data, which Gson fills by field name.
 */
package com.lanvafen.dbt.appversion;

import com.lanvafen.dbt.bean.BaseResponse;

import java.io.Serializable;

public class AppVersionBean extends BaseResponse implements Serializable{
	private static final long serialVersionUID = -2407105671034060873L;
	
	public AppVersion data;
	public static class AppVersion{
		public String initUrl;
		public String packageUrl;
		public String version;
		public String apiVersion;
		public String releaseNote;
		public String description;
		
	}
	
	
}
