/*
 * Response with a doctor's QR details, where every id arrives as a String, unlike the long ids in
 * DoctorQrcodeResult.
 */
package com.lanvafen.dbt.bean;

public class DoctorQRInfoBean extends BaseResponse {

	public DoctorQRInfo data;
	public class DoctorQRInfo{
		public String deptId;
		public String doctorId;
		public String fullName;
		public String headImage;
		public String hospitalId;
		public String jobId;
		public String qrcodeImage;
	}
}
