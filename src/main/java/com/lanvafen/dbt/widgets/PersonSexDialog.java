/*
 * Modal dialog with two options, rb_nan and rb_nv, each a radio button inside a clickable row. The
 * constructor inflates the layout and wires the close button. Callers then register one listener
 * for all four option views and preselect an option with setChooseValue.
 */
package com.lanvafen.dbt.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lanvafen.dbt.R;

public class PersonSexDialog extends Dialog {
	private final Context mContext;
	private ImageButton imageButton;
	RadioButton rb_nan, rb_nv;
	LinearLayout ll_nan, ll_nv;

	public PersonSexDialog(Context context) {
		super(context, R.style.cardDialog);
		setContentView(R.layout.person_sex_dialog);
		mContext = context;
		initView();
	}

	private void initView() {
		imageButton = (ImageButton) findViewById(R.id.btn_close);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		rb_nan = (RadioButton) findViewById(R.id.rb_nan);
		rb_nv = (RadioButton) findViewById(R.id.rb_nv);
		
		ll_nan = (LinearLayout) findViewById(R.id.ll_nan);
		ll_nv = (LinearLayout) findViewById(R.id.ll_nv);
	}

	/**
	 * The one listener receives clicks from both buttons and both rows, so it must tell them apart
	 * by view id.
	 */
	public void setOnChooseListener(View.OnClickListener clickListener) {
		rb_nan.setOnClickListener(clickListener);
		rb_nv.setOnClickListener(clickListener);
		
		ll_nan.setOnClickListener(clickListener);
		ll_nv.setOnClickListener(clickListener);
	}

	public void setChooseValue(int sex) {
		// A value of 0 checks rb_nv, and any other value, e.g. 1 or -1, checks rb_nan.
		if (sex == 0) {
			rb_nv.setChecked(true);
		} else {
			rb_nan.setChecked(true);
		}
	}

}
