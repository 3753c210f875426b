/*
 * Response listing departments, where each Result carries an id, a name and its child CategoryInfo
 * entries.
 */
package com.lanvafen.dbt.bean;

import java.io.Serializable;
import java.util.List;

public class DepartmentResult extends BaseResponse implements Serializable{

	
	public List<Result> data;
	
	public class Result{
		public long id;
		public String name;
		public List<CategoryInfo> child;
	}
	
	public class CategoryInfo implements Serializable{
		public long id;
		public String name;
	}

}
