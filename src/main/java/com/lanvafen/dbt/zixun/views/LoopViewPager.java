/*
 * setAdapter wraps the given adapter, starts on the inner page for real page 0 and posts
 * mScrollTask when there are two or more pages. Both the task and the idle-scroll callback call
 * leaveBoundaryPage, so the pager never rests on an edge copy. Callers' listeners are rerouted
 * into mOuterPageChangeListener, and the ViewPager itself keeps only mInnerPageChangeListener. The
 * task repeats on mHandler until stopImageTimerTask or the next setAdapter removes it.
 */
package com.lanvafen.dbt.zixun.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 无限循环、自动轮播的ViewPager。
 * 真实的 n 页前后各加一个假页（最后一页、第一页），停在假页时无动画跳到对应的真实页；
 * 回调给外部的位置都是真实位置。
 */
public class LoopViewPager extends ViewPager {

    private static final long SCROLL_DELAY = 3000;// 自动轮播间隔

    private LoopPagerAdapter mAdapter;
    private OnPageChangeListener mOuterPageChangeListener;
    /**
     * Off by default, so edge pages are destroyed normally unless setBoundaryCaching(true) is
     * called.
     */
    private boolean mBoundaryCaching;
    private Handler mHandler = new Handler();

    private Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // Leaving an edge copy first keeps the +1 step inside the n + 2 inner pages. With n =
            // 3, a pager resting on inner 4 jumps to inner 1 and then animates to inner 2.
            leaveBoundaryPage();
            setCurrentItem(getCurrentItem() + 1, true);
            // Reposts itself, so the loop continues until the callback is removed.
            mHandler.postDelayed(this, SCROLL_DELAY);
        }
    };

    private OnPageChangeListener mInnerPageChangeListener = new OnPageChangeListener() {
        // Remembers the last reported real position, so the jump from an edge copy to its twin,
        // which map to the same real page, is not reported twice.
        private int mPreviousPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = mAdapter.toRealPosition(position);
            if (realPosition != mPreviousPosition) {
                mPreviousPosition = realPosition;
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrolled(mAdapter.toRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Idle means the swipe or animation has ended, so the silent jump cannot cut into a
            // motion in progress.
            if (state == SCROLL_STATE_IDLE) {
                leaveBoundaryPage();
            }
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        // Calls super so the inner listener is installed directly; this class's own override would
        // store it as the outer listener instead.
        super.setOnPageChangeListener(mInnerPageChangeListener);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPageChangeListener(mInnerPageChangeListener);
    }

    /** 包装成循环的adapter，显示第一页并开始自动轮播 */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        stopImageTimerTask();
        mAdapter = new LoopPagerAdapter(adapter);
        super.setAdapter(mAdapter);
        // Real page 0 is inner page 1 when there are several pages, and inner page 0 when there is
        // one or none.
        setCurrentItem(mAdapter.toInnerPosition(0), false);
        // A single page has no copies and nothing to rotate to, so no task is posted.
        if (adapter.getCount() > 1) {
            mHandler.postDelayed(mScrollTask, SCROLL_DELAY);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Stored rather than passed to super, so callers receive only real positions.
        mOuterPageChangeListener = listener;
    }

    /** 为true时真实的首尾页销毁时保留，跳转边界时不必重建 */
    public void setBoundaryCaching(boolean flag) {
        mBoundaryCaching = flag;
    }

    /** 停在首尾的假页时，无动画跳到对应的真实页 */
    private void leaveBoundaryPage() {
        int position = getCurrentItem();
        // Does a round trip through the real position. For n = 3, inner 0 gives real 2 and then
        // inner 3, so the pager jumps; inner 2 maps back to itself and nothing happens.
        int inner = mAdapter.toInnerPosition(mAdapter.toRealPosition(position));
        if (position != inner) {
            setCurrentItem(inner, false);
        }
    }

    /** 停止自动轮播 */
    public void stopImageTimerTask() {
        mHandler.removeCallbacks(mScrollTask);
    }

    private class LoopPagerAdapter extends PagerAdapter {
        private PagerAdapter mRealAdapter;
        private SparseArray<Object> mCache = new SparseArray<Object>();

        LoopPagerAdapter(PagerAdapter adapter) {
            mRealAdapter = adapter;
        }

        int toRealPosition(int position) {
            int n = mRealAdapter.getCount();
            // Adding n before the modulo keeps the result non-negative. With n = 3, inner 0 gives
            // (0 - 1 + 3) % 3 = 2, the last page, and inner 4 gives 6 % 3 = 0.
            return n > 1 ? (position - 1 + n) % n : position;
        }

        int toInnerPosition(int realPosition) {
            return mRealAdapter.getCount() > 1 ? realPosition + 1 : realPosition;
        }

        @Override
        public int getCount() {
            int n = mRealAdapter.getCount();
            return n > 1 ? n + 2 : n;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mRealAdapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cached object from destroyItem is handed back once and then removed, so the real
            // adapter is not asked to build it again.
            Object cached = mCache.get(position);
            if (cached != null) {
                mCache.remove(position);
                return cached;
            }
            return mRealAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int n = mRealAdapter.getCount();
            // Inner pages 1 and n are the real first and last pages, the twins of the edge copies;
            // with caching on they are kept instead of destroyed.
            if (mBoundaryCaching && n > 1 && (position == 1 || position == n)) {
                mCache.put(position, object);
            } else {
                mRealAdapter.destroyItem(container, toRealPosition(position), object);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mRealAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mRealAdapter.isViewFromObject(view, object);
        }
    }
}
