/*
 * A ScrollView that tells one registered listener each time its scroll position changes, passing
 * no coordinates; callers read the position themselves if they need it.
 */
package com.lanvafen.dbt.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时通知监听者的ScrollView
 */
public class XScrollView extends ScrollView {
    /**
     * Null until setOnScrollListener is called, and a later call replaces the earlier listener.
     */
    private OnScrollChangedListener mListener;

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.scroll();
        }
    }

    public interface OnScrollChangedListener {
        void scroll();
    }
}
