/*
 * Contract for screens that expose a SwipeBackLayout, can switch swipe-back on or off, and finish
 * by scrolling away.
 */
package com.lanvafen.dbt.swipeback.inter;

import com.lanvafen.dbt.swipeback.SwipeBackLayout;

public interface IBaseSwipeBack {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
