/*
 * Static helpers for the loading dialog, toasts, starting activities and sizing a ListView to its
 * rows. The caller keeps the Dialog that showLoading returns and passes it back on later calls, so
 * one instance is reused and later dismissed.
 */
package com.lanvafen.dbt.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvafen.dbt.R;

public class AndroidUtils {

    /**
     * 显示加载对话框，已有的对话框直接复用
     */
    public static Dialog showLoading(Context context, Dialog dialog) {
        if (dialog == null) {
            // ActivityGroup 中的子界面要借用父界面的窗口
            if (context instanceof Activity && ((Activity) context).getParent() != null) {
                context = ((Activity) context).getParent();
            }
            dialog = new Dialog(context, R.style.netLoadingDialog);
            dialog.setContentView(R.layout.dialog_net_loading);
            // A touch outside does not dismiss it, so closing it is left to dismissLoading.
            dialog.setCanceledOnTouchOutside(false);
        }
        // This guard makes a repeated call with a dialog that is already showing do nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismissLoading(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 按所有条目的高度设置ListView的高度（嵌在ScrollView中时使用）
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each index gets a fresh row view, never a recycled one, so every height measured is
            // that of the row getView builds for it.
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) is UNSPECIFIED in both directions, so each row reports its natural
            // height without limits from the parent.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows; for example, 3 rows of 50 px with 2 px dividers give 150
        // + 2 * 2 = 154, and zero rows give 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
