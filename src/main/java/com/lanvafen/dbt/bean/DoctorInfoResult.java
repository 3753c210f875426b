/*
 * Response for one doctor's profile, grouping personal and hospital details, summary figures and
 * visit schedule entries in a single Result.
 */
package com.lanvafen.dbt.bean;

import java.util.List;

public class DoctorInfoResult extends BaseResponse{
	
	public Result data;
	
	public class Result{
		public DoctorUserInfo doctorUserInfo;
		public DoctorSummary doctorSummary;
		public List<DoctorVisitInfo> doctorVisit;
	}
	
	public class DoctorUserInfo{
		public String telephone;
		public String headImage;
		public String fullName;
		public String hospitalName;
		public long hospitalId;
		public long deptId;
		public long jobId;
		public String speciality;
		public int isCharity;
		public String introduce;
		public String birthday;
		public int sex;
	}
	
	/**
	 * Aggregate figures for the doctor: patient and article counts, a double efficiency and a long
	 * onlineTime.
	 */
	public class DoctorSummary{
		public int patientCount;
		public double efficiency;
		public long onlineTime;
		public int articleCount;
	}
	
	public class DoctorVisitInfo{
		public String weekDay;
		public String dateType;
	}

}
