/*
 * Posts and removes a single low-importance ongoing notification telling the user the app runs in
 * the background. showNotification builds it and posts it under notificationId, and
 * cancelNotification removes the notification with that same id, so both calls must go through
 * instances holding the same id.
 */
package com.selvavan.global.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.selvavan.global.angelaeyes.viewer.R;

public class RunInBackgroundNotifier
{
  private int notificationId = 2000;
  
  private Notification buildNotification(Context paramContext)
  {
	  Notification.Builder builder = new Notification.Builder(paramContext);
	  builder.setSmallIcon(R.drawable.applicationlogo);
	  builder.setContentText(paramContext.getResources().getString(R.string.run_in_background));
	  builder.setAutoCancel(true);
	  builder.setOngoing(true);
	  builder.setWhen(System.currentTimeMillis());
	  int flag;
	  // From API 23 the PendingIntent is created immutable; older versions use
	  // FLAG_CANCEL_CURRENT, which replaces any earlier matching intent.
	  if(Build.VERSION.SDK_INT >= 23) {
		  flag = PendingIntent.FLAG_IMMUTABLE;
	  } else {
		  flag = PendingIntent.FLAG_CANCEL_CURRENT;
	  }
	  builder.setContentIntent(PendingIntent.getActivity(paramContext, 0, new Intent(), flag));

	  // On Android 8.0 and later a notification without a channel is not shown, so the channel is
	  // created, or updated if it already exists, on every build before its id is set.
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		  NotificationChannel channel = new NotificationChannel("AtHomeCamera", "AtHomeCamera", NotificationManager.IMPORTANCE_MIN);
		  channel.enableLights(false);
		  channel.enableVibration(false);
		  channel.setSound(null, null);
		  NotificationManager notificationManager =
				  (NotificationManager) paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
		  notificationManager.createNotificationChannel(channel);
		  builder.setChannelId("AtHomeCamera");
	  }

	  return builder.build();
  }
  
  public void cancelNotification(Context paramContext)  {
    NotificationManagerCompat.from(paramContext).cancel(this.notificationId);
  }
  
  public void showNotification(Context paramContext) {
    Notification localNotification = buildNotification(paramContext);
    NotificationManagerCompat.from(paramContext).notify(this.notificationId, localNotification);
  }
}
