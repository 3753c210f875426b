/*
 * Posts a status-bar notification that opens a given activity class when tapped, using the default
 * sound or vibration. The constructor fetches the NotificationManager once. notifySound and
 * notifyVibrate both delegate to notify, which builds the PendingIntent and notification and posts
 * them.
 */
package com.lanvafen.dbt.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationUtil
{
  private Context mContext;
  /**
   * Set to 0 and never changed, so each post replaces the previous notification and reuses
   * PendingIntent request code 0.
   */
  private int notificatinId;
  private Notification notification;
  private NotificationManager notificationManager;
  
  public NotificationUtil(Context context)
  {
    this.mContext = context;
    this.notificatinId = 0;
    this.notificationManager = ((NotificationManager)this.mContext.getSystemService(Context.NOTIFICATION_SERVICE));
  }
  
  public void notifySound(Class<?> claszz, int icon, CharSequence tickerText, CharSequence contentText)
  {
    notify(claszz, icon, tickerText, contentText, Notification.DEFAULT_SOUND);
  }
  
  /**
   * remindType is written straight into the notification's defaults. The public wrappers pass
   * DEFAULT_SOUND or DEFAULT_VIBRATE.
   */
  protected void notify(Class<?> claszz, int icon, CharSequence tickerText, CharSequence contentText, int remindType)
  {
    Intent intent = new Intent(this.mContext, claszz);
    // FLAG_UPDATE_CURRENT with the fixed request code refreshes the existing PendingIntent instead
    // of creating another; FLAG_IMMUTABLE is required for PendingIntents on newer Android
    // versions.
    PendingIntent pendingIntent = PendingIntent.getActivity(this.mContext, 
      this.notificatinId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    
    // The ticker text is reused as the content title.
    this.notification = new Notification.Builder(this.mContext).setSmallIcon(icon)
      .setTicker(tickerText).setWhen(System.currentTimeMillis())
      .setContentTitle(tickerText).setContentText(contentText)
      .setContentIntent(pendingIntent).build();
    
    this.notification.defaults = remindType;
    
    // This assignment replaces any flags the builder set; AUTO_CANCEL removes the notification
    // once it is tapped.
    this.notification.flags = Notification.FLAG_AUTO_CANCEL;
    
    this.notificationManager.notify(this.notificatinId, this.notification);
  }
  
  public void notifyVibrate(Class<?> claszz, int icon, CharSequence tickerText, CharSequence contentText)
  {
    notify(claszz, icon, tickerText, contentText, Notification.DEFAULT_VIBRATE);
  }
}
