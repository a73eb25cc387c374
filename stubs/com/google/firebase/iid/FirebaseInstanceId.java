/*
 * Replacement for Firebase Instance ID, which needs the app's Firebase project: an id made once
 * and kept in the app's SharedPreferences.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

  private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

  public static FirebaseInstanceId getInstance() {
    return INSTANCE;
  }

  public String getId() {
    SharedPreferences preferences = ActivityThread.currentApplication()
        .getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    String id = preferences.getString("id", null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      preferences.edit().putString("id", id).apply();
    }
    return id;
  }
}
