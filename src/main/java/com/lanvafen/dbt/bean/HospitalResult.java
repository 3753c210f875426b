/*
 * Response listing hospitals as id and name pairs; Result is Serializable with a fixed
 * serialVersionUID.
 */
package com.lanvafen.dbt.bean;

import java.io.Serializable;
import java.util.List;

public class HospitalResult extends BaseResponse{
	
	public List<Result> data;
	
	public class Result implements Serializable{
		private static final long serialVersionUID = 4335629056314657364L;
		public long id;
		public String name;
	}

}
