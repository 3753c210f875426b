/*
 * Response holding one person's profile, contact and address data in a Serializable Result.
 */
package com.lanvafen.dbt.bean;

import java.io.Serializable;

public class PersonInfoResult extends BaseResponse{
	
	public Result data;
	
	public class Result implements Serializable{
		
		private static final long serialVersionUID = -5534807932147871855L;
		public long id;
		public long enterpriseId;
		public String jobNumber;
		public String fullName;
		public int sex;
		public String birthday;
		public String headImage;
		public String backgroundImage;
		public String telephone;
		public String email;
		/**
		 * Region ids are strings here, and dates such as birthday and activateTime are kept as raw
		 * strings.
		 */
		public String provinceId;
		public String cityId;
		public String countyId;
		public String detailAddress;
		public String activateTime;
		public String createTime;
		public String updateTime;
	}

}
