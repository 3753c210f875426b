/*
 * Region node whose children are Country entries; the list starts empty and stays non-null unless
 * setChild passes null.
 */
package com.lanvafen.dbt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * city-子级region
 *
 */
public final class City extends RegionBase
{
	
	private static final long serialVersionUID = 854809079560667856L;
	private List<Country> child = new ArrayList<Country>();
	
	public List<Country> getChild()
	{
		return child;
	}
	
	public void setChild(List<Country> child)
	{
		this.child = child;
	}
	
}
