/*
 * Edits one text and returns it to the calling activity as the "content" result extra. The "title"
 * extra sets the screen title and the length limit: 50, enforced by an input filter, when it
 * equals the goodat string, otherwise 500 for the counter. The "content" extra fills the editor,
 * and the counter below it is updated after each change.
 */
package com.lanvafen.dbt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvafen.dbt.R;

public class EditIntroduceActivity extends AbsBaseActivity {

	private TextView mTextView;
	private EditText mEditText;
	private int maxLength=500;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_edit_introduce);
		Intent intent=getIntent();
		String title=intent.getStringExtra("title");
		setNavigationBarTitleText(title);
		setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});

		mEditText = (EditText) findViewById(R.id.mEdit);
		mTextView = (TextView) findViewById(R.id.textSize);
		// The watcher is added before the initial setText, so prefilled content already updates
		// the counter.
		mEditText.addTextChangedListener(watcher);
		if(title.equals(getString(R.string.goodat)))
		{
			maxLength=50;
			mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
 		}
		String content=intent.getStringExtra("content");
		if (!TextUtils.isEmpty(content)) {
			mEditText.setText(content);
			mEditText.setSelection(content.length());
		}
		// Covers the case with no prefilled content, where the watcher has not fired; the counter
		// then shows 0 of the limit.
		mTextView.setText(Html.fromHtml(getString(R.string.text_size,mEditText.getText().length(),maxLength)));
		
	}

	TextWatcher watcher=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
 		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
 		}

		@Override
		public void afterTextChanged(Editable s) {
			int lenth =s.toString().length();
			mTextView.setText(Html.fromHtml(getString(R.string.text_size,lenth,maxLength)));
		}
	};
	
	public void onSubmitClick(View view)
	{
		// setResult returns this intent to the caller's onActivityResult; only its extras reach
		// the caller.
		Intent intent=new Intent(EditIntroduceActivity.this, AddDoctorActivity.class);
		String content=mEditText.getText().toString();
		intent.putExtra("content", content);
		setResult(RESULT_OK, intent);
		finish();
		
	}
}
