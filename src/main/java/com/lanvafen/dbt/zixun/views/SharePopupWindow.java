/*
 * A full-width popup built from share_dialog. Both share items send their clicks to the single
 * listener the caller passes, and the cancel item dismisses the popup itself.
 */
package com.lanvafen.dbt.zixun.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanvafen.dbt.R;

/**
 * 底部弹出的分享菜单：微信好友、朋友圈、取消
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated with no parent, so the popup's size comes from the setWidth and setHeight calls
        // below and not from the layout's root params.
        View view = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        view.findViewById(R.id.ll_weixin).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.ll_weixin_friends).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup receives key events, including the back key, while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // 有背景时点击外部和返回键才能关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
