/*
 * Shows short or long toasts from a string or string resource, using AppApplication.getInstance()
 * as the Context when none is passed. Every overload leads into showToast(Context, int, String),
 * which restyles the default toast view before showing it. showToastOnUiThread posts that call to
 * an activity's UI thread.
 */
package com.lanvafen.dbt.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvafen.dbt.AppApplication;

public class ToastUtils
{
  public static void showToast(int resID)
  {
    showToast(AppApplication.getInstance(), Toast.LENGTH_SHORT, resID);
  }
  
  public static void showToast(String text)
  {
    showToast(AppApplication.getInstance(), Toast.LENGTH_SHORT, text);
  }
  
  public static void showToast(Context ctx, int resID)
  {
    showToast(ctx, Toast.LENGTH_SHORT, resID);
  }
  
  public static void showToast(Context ctx, String text)
  {
    showToast(ctx, Toast.LENGTH_SHORT, text);
  }
  
  public static void showLongToast(Context ctx, int resID)
  {
    showToast(ctx, Toast.LENGTH_LONG, resID);
  }
  
  public static void showLongToast(int resID)
  {
    showToast(AppApplication.getInstance(), Toast.LENGTH_LONG, resID);
  }
  
  public static void showLongToast(Context ctx, String text)
  {
    showToast(ctx, Toast.LENGTH_LONG, text);
  }
  
  public static void showLongToast(String text)
  {
    showToast(AppApplication.getInstance(), Toast.LENGTH_LONG, text);
  }
  
  /**
   * The resource id is resolved through the given context before the string overload is called.
   */
  public static void showToast(Context ctx, int duration, int resID)
  {
    showToast(ctx, duration, ctx.getString(resID));
  }
  
  public static void showToast(Context ctx, int duration, String text)
  {
    Toast toast = Toast.makeText(ctx, text, duration);
    // The cast assumes the default view is a LinearLayout whose first child is the message
    // TextView. When getView returns null, as it does for text toasts on newer platforms, the
    // toast is shown unstyled.
    LinearLayout mNextView = (LinearLayout)toast.getView();
    if (mNextView != null)
    {
      TextView message = (TextView)mNextView.getChildAt(0);
      message.setTextColor(Color.WHITE);
      mNextView.setBackgroundResource(android.R.drawable.ic_menu_add);
    }
    toast.show();
  }
  
  public static void showToastOnUiThread(final Activity ctx, final String text)
  {
    // A null activity shows nothing. Posting through runOnUiThread lets background threads call
    // this safely for the toast itself.
    if (ctx != null) {
      ctx.runOnUiThread(new Runnable()
      {
        public void run()
        {
          ToastUtils.showToast(ctx, text);
        }
      });
    }
  }
}
