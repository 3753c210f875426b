/*
 * A top-level region holding its cities in child, which starts empty, so it is non-null unless
 * setChild passes null.
 */
package com.lanvafen.dbt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 省份-顶级region
 *
 */
public final class Province extends RegionBase
{
	
	private static final long serialVersionUID = 1L;
	
	private List<City> child = new ArrayList<City>();
	
	public List<City> getChild()
	{
		return child;
	}
	
	public void setChild(List<City> child)
	{
		this.child = child;
	}
	
}
