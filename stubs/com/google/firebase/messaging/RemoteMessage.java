/*
 * Replacement for Firebase Cloud Messaging's message (see FirebaseMessagingService): it reads the
 * message's extras under the keys that FCM delivers them with.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

  private final Bundle extras;

  public RemoteMessage(Bundle extras) {
    this.extras = extras;
  }

  public String getCollapseKey() {
    return extras.getString("collapse_key");
  }

  /** @return the notification part, or null for a data-only message */
  public Notification getNotification() {
    if (!extras.containsKey("gcm.notification.title") && !extras.containsKey("gcm.notification.body")) {
      return null;
    }
    return new Notification(extras.getString("gcm.notification.title"),
        extras.getString("gcm.notification.body"));
  }

  public static class Notification {

    private final String title;
    private final String body;

    Notification(String title, String body) {
      this.title = title;
      this.body = body;
    }

    public String getTitle() {
      return title;
    }

    public String getBody() {
      return body;
    }
  }
}
