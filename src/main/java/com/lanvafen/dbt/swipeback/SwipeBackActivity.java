/*
 * Creates the swipe layout in onCreate and attaches it in onPostCreate; the getter and the enable
 * switch pass straight through to it, and scrollToFinishActivity skips the drag animation.
 */
package com.lanvafen.dbt.swipeback;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.swipeback.inter.IBaseSwipeBack;

/**
 * 可从左边缘滑动关闭的Activity
 */
public class SwipeBackActivity extends FragmentActivity implements IBaseSwipeBack {
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching happens in onPostCreate because the subclass's setContentView in onCreate must
        // already have filled the decor view, whose first child gets moved into the layout.
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    /**
     * 立即关闭，窗口向右滑出
     */
    @Override
    public void scrollToFinishActivity() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
