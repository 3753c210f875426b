/*
 * Callback with one method that receives an arbitrary object on dismissal.
 */
package com.lanvafen.dbt.widgets;

public interface OnDismissListener {

    public void onDismiss(Object obj);
}
