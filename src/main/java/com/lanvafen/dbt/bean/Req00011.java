/*
 * Request parameters for push help, using boxed Integer fields so that a field can be left null.
 */
package com.lanvafen.dbt.bean;

/**
 * 推送帮助参数类
 *
 */
public class Req00011
{
	
	// 0, "all"; 1, "android"; 2, “ios”;可忽略，忽略则表示为”all“
	public Integer appType;
	// 0, "all"; 1, "doctor"; 2, “patient”;可忽略，忽略则表示为”all“
	public Integer via;
	// 1 回访节点展示入口帮助，2.回访内容设置帮助，3.推送规则设置帮助,忽略不处理
	public Integer subject;
	
	/**
	 * Unboxes appType, so this getter throws NullPointerException if the field was never set;
	 * getVia and getSubject do the same.
	 */
	public int getAppType()
	{
		return appType;
	}
	
	public void setAppType(int appType)
	{
		this.appType = appType;
	}
	
	public int getVia()
	{
		return via;
	}
	
	public void setVia(int via)
	{
		this.via = via;
	}
	
	public int getSubject()
	{
		return subject;
	}
	
	public void setSubject(int subject)
	{
		this.subject = subject;
	}
	
}
