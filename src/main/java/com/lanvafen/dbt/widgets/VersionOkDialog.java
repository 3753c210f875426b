/*
 * Modal message dialog with a title, a close button and up to two action buttons that callers
 * reveal and label. The constructor finds all views and makes the close button dismiss the dialog.
 * addPositiveButton and addNegativeButton then show and wire the actions.
 */
package com.lanvafen.dbt.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvafen.dbt.R;

public class VersionOkDialog extends Dialog {
	private final Context mContext;
	private Button positive_btn;
	private Button negative_btn;
	private TextView tittle;
	private ImageButton close_btn;

	public VersionOkDialog(Context context) {
		super(context, R.style.cardDialog);
		setContentView(R.layout.version_ok_dialog);
		mContext = context;
		positive_btn = (Button) findViewById(R.id.positive_button);
		negative_btn = (Button) findViewById(R.id.negative_button);
		tittle = (TextView) findViewById(R.id.dialog_tittle);

		close_btn = (ImageButton) findViewById(R.id.btn_close);
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VersionOkDialog.this.dismiss();
			}
		});
	}

	public void setTittle(int resId) {
		this.tittle.setText(mContext.getString(resId));
	}

	public void setTittle(String title) {
		this.tittle.setText(title);
	}

	/**
	 * Call this after addPositiveButton, because the positive button's background is switched only
	 * if it already has text at this point. A null listener makes the negative button simply
	 * dismiss the dialog.
	 */
	public void addNegativeButton(String text, View.OnClickListener onClickListener) {
		if (!TextUtils.isEmpty(positive_btn.getText().toString())) {
			positive_btn.setBackgroundResource(R.drawable.common_positive_button);
		}
		negative_btn.setText(text);
		negative_btn.setVisibility(View.VISIBLE);
		if (onClickListener != null) {
			negative_btn.setOnClickListener(onClickListener);
		} else {
			negative_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					VersionOkDialog.this.dismiss();
				}
			});
		}
	}

	public void addPositiveButton(String text, View.OnClickListener onClickListener) {
		positive_btn.setVisibility(View.VISIBLE);

		positive_btn.setText(text);
		// Unlike the negative button, a null listener here leaves whatever listener the positive
		// button already had.
		if (onClickListener != null) {
			positive_btn.setOnClickListener(onClickListener);
		}
	}

}
