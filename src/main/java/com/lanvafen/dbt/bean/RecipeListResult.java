/*
 * Response whose data is a list of recipes, each holding only a barcode string.
 */
package com.lanvafen.dbt.bean;

import java.util.List;

public class RecipeListResult extends BaseResponse {
	public List<RecipeBean> data;

	public static class RecipeBean {
		public String barcode;
	}

}
