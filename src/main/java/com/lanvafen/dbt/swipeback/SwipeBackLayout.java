/*
 * attachToActivity moves the window's content inside this layout. A touch that starts in a strip
 * along the left edge is intercepted once it moves right past the touch slop, and the layout then
 * scrolls its child with the finger. On release, a Scroller animates either back to 0 or out by
 * the full width, and computeScroll finishes the activity when the outgoing animation ends. Once a
 * close is decided, mFinishing blocks all further touches.
 */
package com.lanvafen.dbt.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 包住Activity的内容，从左边缘向右拖动超过1/3宽度时滑出并关闭Activity
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * A 20 dp strip: at density 3, a drag must start within 60 px of the left edge.
     */
    private static final int EDGE_SIZE_DP = 20;

    private Activity mActivity;
    private Scroller mScroller;
    private int mEdgeSize;
    private int mTouchSlop;
    private boolean mEnable = true;
    private boolean mDragging;
    private boolean mFinishing;
    private float mDownX;

    public SwipeBackLayout(Context context) {
        super(context);
        mScroller = new Scroller(context);
        mEdgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 把DecorView的内容移入本布局，本布局再放回DecorView
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        // 窗口是透明的，内容需要自己的背景
        if (content.getBackground() == null) {
            content.setBackgroundColor(Color.WHITE);
        }
        // Order matters here: a view can have only one parent, so content must leave decor before
        // it is added here.
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mFinishing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Only a rightward drag from the edge is intercepted; a touch in the strip that moves
            // left, or less than the slop, stays with the child.
            mDragging = mDownX < mEdgeSize && ev.getX() - mDownX > mTouchSlop;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || mFinishing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // Claiming the stream only for downs inside the edge strip lets other touches fall
                // through when no child took the down.
                return mDownX < mEdgeSize;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = mDownX < mEdgeSize && ev.getX() - mDownX > mTouchSlop;
                }
                if (mDragging) {
                    // A negative scroll x shifts the content right, and clamping at 0 stops it
                    // moving left past its resting place.
                    scrollTo(-(int) Math.max(0, ev.getX() - mDownX), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // 超过1/3宽度则滑出关闭，否则回弹
                    mFinishing = -getScrollX() > getWidth() / 3;
                    int target = mFinishing ? -getWidth() : 0;
                    mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 250);
                    invalidate();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            // finish waits until the slide-out completes, and the zero transition suppresses the
            // window animation because the content has already left the screen.
            if (mScroller.isFinished() && mFinishing) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
            invalidate();
        }
    }
}
