/*
 * Application subclass that adds Crashlytics reporting and FCM analytics on top of the base
 * startup. Crashlytics and a Timber tree forwarding logs to it are set up before the base
 * onCreate, and the FCM step is overridden to log each shown notification and received message as
 * an Answers event with its collapse key, system language and SDK level.
 */
package com.velsalia;

import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sybefen.fcm.SybefenFCMManager;
import com.sybefen.fcm.model.OnFcmMessage;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class WhatsappStatusesApp extends SybefenApplication {

  @Override public void onCreate() {
    // Runs before super.onCreate so the base initialization logs already reach Crashlytics.
    Fabric.with(this, new Crashlytics());
    Timber.plant(new CrashlyticsTree());
    super.onCreate();
  }

  @Override protected void initializeSybefenFCM() {
    Timber.i("Override initialization : FCM");
    SybefenFCMManager.getInstance(this).init(new OnFcmMessage() {
      @Override public void onNotificationShown(String collapse_key) {
        logFcmEvent("FCM Notification Shown", collapse_key);
      }

      @Override public void onMessageReceive(String collapse_key) {
        logFcmEvent("FCM Message Received", collapse_key);
      }

      private void logFcmEvent(String fcmState, String collapse_key) {
        String language;
        // Android N replaced the single locale with a locale list; the first entry is the primary
        // system language.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        } else {
          //noinspection deprecation
          language = Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        Answers.getInstance()
            .logCustom(new CustomEvent(fcmState).putCustomAttribute("Collapse-Key", collapse_key)
                .putCustomAttribute("Locale", language)
                .putCustomAttribute("SDK Version", String.valueOf(Build.VERSION.SDK_INT)));
      }
    });
  }

  /** Timber tree that forwards debug and higher logs to Crashlytics */
  private static class CrashlyticsTree extends Timber.Tree {
    /**
     * Tags Crashlytics reports with the Firebase instance ID once, when the tree is planted.
     */
    CrashlyticsTree() {
      Crashlytics.setUserIdentifier(FirebaseInstanceId.getInstance().getId());
    }

    @Override protected void log(int priority, String tag, String message, Throwable t) {
      // VERBOSE is the only Android priority below DEBUG, so only verbose logs are dropped.
      if (priority >= Log.DEBUG) {
        Crashlytics.log("[" + tag + "] : " + message);
        if (t != null) {
          Crashlytics.logException(t);
        }
      }
    }
  }
}
