/*
 * NetworkImageView that only runs its layout-time image handling when a URL has been set, so a
 * bitmap or drawable set directly on the view stays visible.
 */
package com.lanvafen.dbt.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 布局中使用的网络图片控件
 */
public class BLTNetImageView extends NetworkImageView {

    public BLTNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 没有网络地址时保留直接设置的图片（如刚选的头像），NetworkImageView 会把它清空
        if (getImageURL() != null) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
