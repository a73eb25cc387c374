/*
 * Replacement for Firebase Cloud Messaging's service, which needs the app's Firebase project and
 * its server: an intent delivered to the service (startService with the message's extras) is
 * turned into a RemoteMessage and handed to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

  public void onMessageReceived(RemoteMessage remoteMessage) {
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      Bundle extras = intent.getExtras();
      onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }
}
