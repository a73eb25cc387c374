/*
 * Stand-in for Crashlytics, which needs the app's Fabric project and its servers: what it is given
 * goes to the Android log under the tag "Crashlytics".
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

  private static final String TAG = "Crashlytics";

  public static void setUserIdentifier(String identifier) {
    Log.i(TAG, "User " + identifier);
  }

  public static void log(String message) {
    Log.i(TAG, message);
  }

  public static void logException(Throwable throwable) {
    Log.w(TAG, "Non-fatal", throwable);
  }

  @Override public String toString() {
    return TAG;
  }
}
