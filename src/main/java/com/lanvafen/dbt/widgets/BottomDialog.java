/*
 * Shows a dialog pinned to the bottom of the window at full width; callers append a title, custom
 * views and buttons to its vertical LinearLayout in call order. A flag records whether anything
 * has been added yet, so dividers go only between items. Buttons made from the negative layout
 * reuse the layout's fixed cancel button instead of being inflated. Every button dismisses the
 * dialog and then calls the listener with its view id.
 */
package com.lanvafen.dbt.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvafen.dbt.R;

public class BottomDialog extends Dialog {
	private final LinearLayout mDialogParentLinear;
	private final Context mContext;
	/**
	 * Stays true until a title, view or inflated button is added; it decides whether a divider
	 * precedes the next button.
	 */
	private boolean isFirstItem = true;

	public BottomDialog(Context context) {
		super(context, R.style.bottomDialog);
		this.mContext = context;
		setContentView(R.layout.dialog_bottm);
		mDialogParentLinear = (LinearLayout) findViewById(R.id.dialogParentLinear);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.dialogAnimationEffect);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setMessage(int tittleId) {
		setMessage(mContext.getString(tittleId));
	}

	public TextView setMessage(String msg) {
		// Inflated against the layout to get its layout params but not attached, hence the
		// explicit addView.
		TextView textView = (TextView) getLayoutInflater().inflate(
				R.layout.dialog_bottom_tittle, mDialogParentLinear, false);
		mDialogParentLinear.addView(textView);
		textView.setText(msg);
        isFirstItem = false;
		return textView;
	}

	public void setMessage(String msg, int color) {
		TextView textView = setMessage(msg);
		textView.setTextColor(color);
	}

	public void addView(View view) {
		mDialogParentLinear.addView(view);
		isFirstItem = false;
	}

	public void addButton(int btnLayoutId, int btnStringId,
			OnClickListener listener) {
		addButton(btnLayoutId, mContext.getString(btnStringId),
				-1, listener);
	}

	private void addButton(int btnLayoutId, String btnString, int colorId,
			OnClickListener listener) {
		Button mButton;
		// The negative layout id picks the cancel button already in the dialog layout. That button
		// is only made visible, gets no text from btnString and does not clear isFirstItem.
		if (btnLayoutId == R.layout.dialog_bottom_btn_negative) {
			mButton = (Button) findViewById(R.id.cancelBtn);
            mButton.setVisibility(View.VISIBLE);
        }else {
			if (!isFirstItem) {
				View line = getLayoutInflater().inflate(R.layout.common_all_divider,
						mDialogParentLinear, false);
				mDialogParentLinear.addView(line);
			}
			mButton = (Button) getLayoutInflater().inflate(btnLayoutId,
					mDialogParentLinear, false);
			mDialogParentLinear.addView(mButton);
            isFirstItem = false;
            mButton.setText(btnString);
		}
        final int btnID = mButton.getId();
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing comes before the listener, so the listener runs while the dialog is
				// already closing.
				dismiss();
				if (listener != null) {
					listener.onClick(BottomDialog.this,btnID);
				}
			}
		});
	}

	@Override
	public void show() {
        int childCount = mDialogParentLinear.getChildCount();
        // With exactly one child, that view gets the color_fd background; any other count shows
        // the dialog unchanged.
        switch (childCount) {
            case 1:
                View all = mDialogParentLinear.getChildAt(0);
                all.setBackgroundColor(mContext.getResources().getColor(R.color.color_fd));
                break;
            default:
                View tittle = mDialogParentLinear.getChildAt(0);
                View last = mDialogParentLinear.getChildAt(childCount - 1);
                break;
        }
		super.show();
	}
}
