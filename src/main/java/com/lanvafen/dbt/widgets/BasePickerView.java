/*
 * Bottom-sheet picker drawn over an Activity's content view; subclasses inflate their UI into
 * contentContainer. show attaches rootView to android.R.id.content and slides the content in.
 * dismiss slides it out, removes rootView once the animation's duration has passed, and then
 * notifies the listener. The context must be an Activity because of the cast in the constructor.
 */
package com.lanvafen.dbt.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lanvafen.dbt.R;

/**
 * 盖在Activity内容上、从底部滑入的选择器基类
 */
public class BasePickerView {
    /**
     * Stored for subclasses to inflate into contentContainer and load resources.
     */
    protected final Context context;
    protected final ViewGroup contentContainer;
    private final ViewGroup decorView;
    private final ViewGroup rootView;
    private final Animation inAnim;
    private final Animation outAnim;
    private OnDismissListener onDismissListener;
    private boolean cancelable;
    /**
     * Set for the whole out-animation, so a second dismiss cannot schedule a second removal.
     */
    private boolean dismissing;

    public BasePickerView(Context context) {
        this.context = context;
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = (ViewGroup) View.inflate(context, R.layout.layout_basepickerview, null);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        inAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true));
        outAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        // 点击遮罩：可取消时关闭
        rootView.findViewById(R.id.outmost_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a touch-down on the mask closes the picker, and only when
                // setCancelable(true) was called; cancelable is false by default.
                if (cancelable && event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                // Every touch on the mask is consumed, even when not cancelable, so the Activity
                // underneath never receives it.
                return true;
            }
        });
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(inAnim);
    }

    public boolean isShowing() {
        // Stays true during the out-animation until removeView runs, so show is ignored while the
        // picker is closing.
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (dismissing || !isShowing()) {
            return;
        }
        dismissing = true;
        contentContainer.startAnimation(outAnim);
        // Removal waits for the animation's duration so the slide-out stays visible; the listener
        // runs only after rootView is gone.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
                dismissing = false;
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(BasePickerView.this);
                }
            }
        }, outAnim.getDuration());
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
