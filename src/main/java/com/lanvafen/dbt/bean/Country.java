/*
 * Leaf region that adds nothing to the fields it inherits from RegionBase.
 */
package com.lanvafen.dbt.bean;

/**
 * 
 * 区域 country
 *
 */
public final class Country extends RegionBase
{
	private static final long serialVersionUID = 392082178247647004L;
}
