/*
 * Paged doctor list response, in which Result wraps one page of DoctorListInfo items together with
 * totalCount, pageSize and page.
 */
package com.lanvafen.dbt.bean;

import java.util.List;

public class DoctorListResult extends BaseResponse{
	
	public Result data;
	
	public class Result{
		/**
		 * The data name is nested twice: the outer field holds the paging Result, and this one
		 * holds the items.
		 */
		public List<DoctorListInfo> data;
		public int totalCount;
		public int pageSize;
		public int page;
	}
	
	public class DoctorListInfo{
		public long id;
		public String fullName;
		public long deptId;
		public long jobId;
		public String headImage;
		public long hospitalId;
		public String hospitalName;
	}

}
