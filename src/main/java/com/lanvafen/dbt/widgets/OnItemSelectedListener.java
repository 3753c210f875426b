/*
 * Callback interface that reports a selection by its integer index.
 */
package com.lanvafen.dbt.widgets;

public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
