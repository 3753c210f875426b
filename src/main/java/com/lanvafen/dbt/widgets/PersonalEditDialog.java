/*
 * Modal dialog with a title and a single text field, closed by its X button. Callers set the title
 * and the starting text, register a submit listener, and read the entered text with getTextValue
 * inside that listener. Submitting does not dismiss the dialog.
 */
package com.lanvafen.dbt.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvafen.dbt.R;

public class PersonalEditDialog extends Dialog {
	private final Context mContext;
	private ImageButton imageButton;
	private Button btn_sumbit;
	private EditText et_name;
	private TextView titleText;

	public PersonalEditDialog(Context context) {
		super(context, R.style.cardDialog);
		setContentView(R.layout.dialog_personal_edit);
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
		et_name = (EditText) findViewById(R.id.et_name);
		btn_sumbit = (Button) findViewById(R.id.btn_sumbit);
		titleText = (TextView) findViewById(R.id.title);
	}

	/**
	 * This overloads Dialog.setTitle(CharSequence) for String arguments only. Both variants write
	 * to the layout's TextView, not to the window title.
	 */
	public void setTitle(String title) {
		titleText.setText(title);
	}

	@Override
	public void setTitle(int resId) {
		titleText.setText(mContext.getString(resId));
	}

	public void setTextValue(String value) {
		et_name.setText(value);
	}

	public String getTextValue() {
		return et_name.getText().toString();
	}

	public void setOnSumbitListener(View.OnClickListener listener) {
		btn_sumbit.setOnClickListener(listener);
	}
}
