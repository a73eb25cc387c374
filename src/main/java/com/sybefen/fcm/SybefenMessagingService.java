/*
 * For each push message, first tells the listener held by SybefenFCMManager its collapse key. Only
 * when the message carries a notification payload does it post a notification from that payload's
 * title and body, which opens the app's launch activity, and then tell the listener it was shown.
 * A message with data only reaches onMessageReceive and nothing else.
 */
package com.sybefen.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sybefen.fcm.model.OnFcmMessage;

/**
 * Shows each push message as a notification that opens the app, and reports it to the listener
 * given to {@link SybefenFCMManager#init(OnFcmMessage)}.
 */
public class SybefenMessagingService extends FirebaseMessagingService {

  @Override public void onMessageReceived(RemoteMessage remoteMessage) {
    // Looked up for each message, so the listener from the latest init call is used; none is told
    // when init was given null.
    OnFcmMessage listener = SybefenFCMManager.getInstance(this).getOnFcmMessage();
    String collapseKey = remoteMessage.getCollapseKey();
    if (listener != null) {
      listener.onMessageReceive(collapseKey);
    }
    RemoteMessage.Notification notification = remoteMessage.getNotification();
    if (notification == null) {
      return;
    }
    Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
    // The notification id is the collapse key's hash, so messages with the same key replace each
    // other's notification, and messages without a key all share id 0.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
        .setSmallIcon(getApplicationInfo().icon)
        .setContentTitle(notification.getTitle())
        .setContentText(notification.getBody())
        .setAutoCancel(true)
        .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
        .notify(collapseKey != null ? collapseKey.hashCode() : 0, builder.build());
    if (listener != null) {
      listener.onNotificationShown(collapseKey);
    }
  }
}
