/*
 * Response for one page of collected items: a wrapper with the page number, page size and total
 * count, all as strings, and the list of items that MyCollectionAdapter displays.
 */
package com.lanvafen.dbt.zixun.bean;

import com.lanvafen.dbt.bean.BaseResponse;

import java.util.List;

public class MyCollectionBean extends BaseResponse
{

	public MyCollection data;
	
	public class MyCollection {
		
		public String page;
		public String pageSize;
		public String totalSize;
		
		public List<MyCollectionItem> data;
		
		public class MyCollectionItem  {
			
			public String id;
			public String createrId;
			public String createTime;
			public String updateTime;
			public String deleteTime;
			public int deleted;
			public int isTopic;
			public int type;
			public String title;
			public String subTitle;
			public String content;
			/**
			 * The adapter treats 1 as read and shows the title in the second text colour.
			 */
			public int isRead;
			public int published;
			public int pass;
			public String endTime;
			public String passTime;
			public int owner;
			public String topPictureImage;
			public String logoPictureImage;
			public String publishTime;
			public String pictureUrl ;
		}
	}
	
}
