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
}
