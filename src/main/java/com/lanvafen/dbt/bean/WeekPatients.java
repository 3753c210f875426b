/*
 * Response with a totalCount and a week list of per-date new patient counts.
 */
package com.lanvafen.dbt.bean;

import java.util.List;

public class WeekPatients extends BaseResponse{
	
	public Result data;
	
	public class Result{
		public int totalCount;
		public List<DailyNewPatient> week;
	}
	
	public class DailyNewPatient{
		public String date;
		public int count;
	}

}
