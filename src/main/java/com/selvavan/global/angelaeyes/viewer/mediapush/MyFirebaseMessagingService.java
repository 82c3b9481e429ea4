/*
 * Handles Firebase Cloud Messaging callbacks. A message carrying a notification payload becomes a
 * system notification that opens LoadingActivity2. A new registration token is forwarded to the
 * Viewer singleton with an "FCM@@" prefix. Messages without a notification payload produce
 * nothing.
 */
package com.selvavan.global.angelaeyes.viewer.mediapush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selvavan.global.angelaeyes.viewer.LoadingActivity2;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltavik.rvs.viewer.Viewer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final int PUSH_MULTI_IMAGE = 0;

    private static final String channelId = "PUSH_CHANNEL_ID";

    private static final String TAG = "MyFirebaseMsgService";

    private List<Bitmap> imageList = new ArrayList<Bitmap>();

    private Bitmap encodeBitmap;

    private final int bufferHeadOffset = 4;

    private final int imageSizeBufferOffset = 4;

    private boolean completed;

    private int gifDelay = 400;

    private byte[] firstImageBuffer;

    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    private void sendNotification(RemoteMessage.Notification notification) {
        Intent intent = new Intent(this, LoadingActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE exists only from API 23, so older versions use FLAG_ONE_SHOT instead.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                Build.VERSION.SDK_INT < 23 ? PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.applicationlogo)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel; creating a channel with an existing id
        // again changes nothing, so repeating it for each message is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 0 makes each new notification replace the previous one rather than stack.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void sendRegistrationToServer(String refreshedToken) {
        // The flag is cleared before forwarding, so only a token that arrives while it is true
        // reaches the Viewer; a second call sees it false and does nothing.
        if (DeviceStateConstants.isFirstLaunch) {
            DeviceStateConstants.isFirstLaunch = false;
            Viewer.getViewer().setPushToken(refreshedToken);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            sendNotification(notification);
        }

    }

    @Override
    public void onNewToken(String token) {
        // For example, token abc is sent as "FCM@@abc".
        sendRegistrationToServer("FCM@@" + token);
    }
}
