/*
 * Shows a dialog with a title and a close button that dismisses it; positive and negative buttons
 * appear only once added with their text and click handlers.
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

public class CommonDialog extends Dialog {
  private final Context mContext;
  private Button positive_btn;
  private Button negative_btn;
  private ImageButton close_btn;
  private TextView tittle;

  public CommonDialog(Context context) {
    super(context, R.style.cardDialog);
    setContentView(R.layout.common_dialog);
    mContext = context;
    positive_btn = (Button) findViewById(R.id.positive_button);
    negative_btn = (Button) findViewById(R.id.negative_button);
    tittle = (TextView) findViewById(R.id.dialog_tittle);
    close_btn = (ImageButton) findViewById(R.id.btn_close);
    close_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }

  public void setTittle(int id) {
    tittle.setText(mContext.getString(id));
  }

  public void setTittle(String tittle_str) {
    tittle.setText(tittle_str);
  }

  public void addNegativeButton(String text, View.OnClickListener onClickListener) {
    // The positive button gets the common_positive_button background only if it already has text,
    // for example when addPositiveButton ran first, so call order matters.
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
          dismiss();
        }
      });
    }
  }

  public void addPositiveButton(String text, View.OnClickListener onClickListener) {
    positive_btn.setVisibility(View.VISIBLE);
    positive_btn.setText(text);
    // With a null listener this code sets no handler, so tapping the positive button does not
    // dismiss the dialog through it.
    if (onClickListener != null) {
      positive_btn.setOnClickListener(onClickListener);
    }
  }
}
