/*
 * Response for one detail entry, holding its content, title and a collect flag.
 */
package com.lanvafen.dbt.zixun.bean;

import com.lanvafen.dbt.bean.BaseResponse;

public class HealthMess extends BaseResponse
{
	
    public  HealthDetails data;
    
    public class HealthDetails {
        public String content;
        public String title;
        public boolean collect;
    }

    
    
}
