/*
 * Button for requesting a verification code. startTimer disables it and shows the remaining
 * seconds on each tick, and when the countdown ends it restores the idle text and enables it
 * again. Timing defaults to 60 s in 1 s ticks and can be changed with setTimeCount.
 */
package com.lanvafen.dbt.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮：startTimer后倒计时显示秒数并禁用，结束后恢复“获取验证码”
 */
public class CounterButton extends Button {
    private static final String IDLE_TEXT = "获取验证码";
    private long mMillisInFuture = 60000;
    private long mInterval = 1000;
    private CountDownTimer mTimer;

    public CounterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect only at the next startTimer; a countdown already running keeps its old values.
     */
    public void setTimeCount(long millisInFuture, long interval) {
        mMillisInFuture = millisInFuture;
        mInterval = interval;
    }

    public void setOnTimerCountClickListener(final OnTimerCountClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void startTimer() {
        // Cancels any earlier countdown so two timers never write to the text at once.
        if (mTimer != null) {
            mTimer.cancel();
        }
        setEnabled(false);
        mTimer = new CountDownTimer(mMillisInFuture, mInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,999 ms left shows "59s".
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(IDLE_TEXT);
                setEnabled(true);
            }
        }.start();
    }

    public interface OnTimerCountClickListener {
        VerificationInfo onClick(View v);
    }
}
