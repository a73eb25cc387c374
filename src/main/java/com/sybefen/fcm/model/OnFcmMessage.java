package com.sybefen.fcm.model;

/**
 * Told of each push message: when it arrives and once its notification is shown.
 */
public interface OnFcmMessage {

  void onMessageReceive(String collapse_key);

  void onNotificationShown(String collapse_key);
}
