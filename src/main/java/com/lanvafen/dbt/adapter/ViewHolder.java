/*
 * Caches child views of a list row in a SparseArray stored as the row's tag. As a result,
 * findViewById runs only once per id for each row view.
 */
package com.lanvafen.dbt.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The tag must be unset or already this cache. Any other tag object fails this cast.
		SparseArray<T> viewHolder = (SparseArray<T>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<T>();
			convertView.setTag(viewHolder);
		}
		T childView = viewHolder.get(id);
		if (childView == null) {
			childView = (T) convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return childView;
	}
}
