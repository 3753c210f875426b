/*
 * Read access to indexed wheel items: fetch by position, count, reverse lookup.
 */
package com.lanvafen.dbt.widgets;

/**
 * 添加适配器
 */
public interface WheelAdapter<T> {
	T getItem(int index);
	
	int getItemsCount();
	
	int indexOf(T item);
}
