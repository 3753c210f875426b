/*
 * ListView with pull-to-refresh at the top and load-more at the bottom. The header's visible
 * height is its layout height, which drags grow or shrink in onTouchEvent, and a Scroller animates
 * it back through computeScroll. Releasing past the header content's full height starts a refresh
 * and calls onRefresh. Load-more starts from a footer click or when scrolling stops with the last
 * row visible, and calls onLoadMore. The caller ends each operation with stopRefresh or
 * stopLoadMore; until then the same operation cannot start again.
 */
package com.lanvafen.dbt.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.lanvafen.dbt.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView。下拉头部是唯一的一个HeaderView（位置0），
 * 加载更多的footer在setAdapter时加在末尾，点击它或滑到底部时加载更多
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Header states: NORMAL shows the pull hint, READY means releasing will refresh, and
     * REFRESHING shows the progress bar.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
    /**
     * The drag distance is divided by this, so an 18 px finger move changes the header by 10 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no touch is being tracked; it is reset on every event that is neither a down nor a
     * move.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private IXListViewListener mListener;

    // 头部：mHeader的高度随下拉变化，mHeaderContent高度固定
    private View mHeader;
    private View mHeaderContent;
    private View mHeaderArrow;
    private View mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Taken from the header content's layout height; it is both the READY threshold and the height
     * the header holds while refreshing.
     */
    private int mHeaderHeight;
    private int mHeaderState;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private View mFooter;
    private View mFooterContent;
    private View mFooterHint;
    private View mFooterProgress;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mFooterAdded;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        setOnScrollListener(this);

        mHeader = View.inflate(context, R.layout.xlistview_header, null);
        mHeaderContent = mHeader.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = mHeader.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = mHeader.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        mHeaderTime.setText(now());
        setHeaderState(STATE_NORMAL);
        LinearLayout headerWrap = new LinearLayout(context);
        // The wrapper starts at height 0, so the header is hidden until pulled.
        headerWrap.addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header at position 0, so getFirstVisiblePosition() == 0 means
        // the top is reached.
        addHeaderView(headerWrap, null, false);

        mFooter = View.inflate(context, R.layout.xlistview_footer, null);
        mFooterContent = mFooter.findViewById(R.id.xlistview_footer_content);
        mFooterHint = mFooter.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = mFooter.findViewById(R.id.xlistview_footer_progressbar);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Load-more is off until the caller enables it.
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // footer只加一次，并在数据之后，不影响位置
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooter, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Enabling or disabling also clears a load in progress and resets the footer to its hint.
        mPullLoading = false;
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        setFooterLoading(false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing unless a refresh is running; it updates the time label, then collapses the
     * header.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderTime.setText(now());
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterLoading(false);
        }
    }

    private String now() {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
    }

    private void setHeaderState(int state) {
        mHeaderState = state;
        mHeaderArrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
        // The arrow faces one way in READY and is turned 180 degrees in the other states.
        mHeaderArrow.setRotation(state == STATE_READY ? 0 : 180);
        mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        mHeaderHint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
                : state == STATE_READY ? R.string.xlistview_header_hint_ready
                : R.string.xlistview_header_hint_loading);
    }

    private int getHeaderVisibleHeight() {
        return mHeader.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        // Clamped at 0 so pushing up on a hidden header cannot give a negative height.
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            // Example: with mHeaderHeight 60, a visible height of 61 switches to READY and 60
            // switches back to NORMAL; during a refresh the state is left alone.
            setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned to the top while the header height changes.
        setSelection(0);
    }

    /**
     * 刷新中回到头部高度，否则收起
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // Nothing runs when the header is collapsed, or when a refresh is running and the header
        // is already at or below full height.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        // Example: released at 150 px while refreshing with mHeaderHeight 60, the header animates
        // from 150 by -90 over 400 ms.
        mScroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    private void setFooterLoading(boolean loading) {
        mFooterHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        mFooterProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    private void startLoadMore() {
        // Ignored when disabled or already loading; only stopLoadMore or setPullLoadEnable clears
        // mPullLoading.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterLoading(true);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts tracking even when the first event seen is not a down.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Covers up, cancel and any other action, and ends the drag.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only on release in READY, and only when none is already
                    // running.
                    if (mEnablePullRefresh && !mPullRefreshing && mHeaderState == STATE_READY) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    // After a refresh starts, this brings the header to full height; otherwise it
                    // collapses it.
                    resetHeaderHeight();
                }
                break;
        }
        // The list still gets every event, so normal scrolling keeps working during pulls.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The scroller's Y value is used as the header height, not as a scroll offset.
            setHeaderVisibleHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 向下滚到底部停住时加载更多（头部可见即未滚动，不算）
        if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
