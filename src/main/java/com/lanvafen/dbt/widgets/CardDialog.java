/*
 * Shows a dialog with a store name and a QR bitmap, plus a close button that dismisses it.
 */
package com.lanvafen.dbt.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvafen.dbt.R;

public class CardDialog extends Dialog {

  private final Context mContext;
  private ImageButton imageButton;
  private ImageView imageView;
  private TextView textView;

  public CardDialog(Context context) {
    super(context, R.style.cardDialog);
    // setContentView must come before the findViewById calls below, or they would find nothing.
    setContentView(R.layout.card_dialog);
    mContext = context;
    imageButton = (ImageButton) findViewById(R.id.btn_close);
    imageView = (ImageView) findViewById(R.id.image_qr);
    textView = (TextView) findViewById(R.id.store_name);
    imageButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
  }


  public void setStoreName(String name) {
    textView.setText(name);
  }

  public void setStoreQR(Bitmap qr) {
    // A null bitmap leaves whatever image was already shown.
    if (qr != null) {
      imageView.setImageBitmap(qr);
    }
  }
}
