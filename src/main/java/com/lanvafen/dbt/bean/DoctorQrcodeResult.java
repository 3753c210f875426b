/*
 * Response pairing a doctor's identity and hospital with a qrcodeImage value, with every id typed
 * as long.
 */
package com.lanvafen.dbt.bean;

public class DoctorQrcodeResult extends BaseResponse{
	
	public Result data;
	
	public class Result{
		public long doctorId;
		public String fullName;
		public long deptId;
		public long jobId;
		public String headImage;
		public long hospitalId;
		public String hospitalName;
		public String qrcodeImage;
	}

}
