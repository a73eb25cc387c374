/*
 * Decides at launch whether to open the requested activity or a redirection screen, from a JSON
 * string in Firebase Remote Config. startSafeguard reads the activated value, parses this
 * package's entry through loadSafeguardInfo, starts either the target or
 * SafeguardRedirectionActivity, finishes the launching activity and then fetches new config.
 * onComplete activates a successful fetch, so fresh values only apply on a later start. The single
 * lazily created instance keeps the last activity, target and parsed info between calls.
 */
package com.sybefen.safeguard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

class SafeguardManager implements OnCompleteListener<Void> {

  private static SafeguardManager instance;
  static final String EXTRA_SAFEGUARD_INFO = "safeguard_info";
  private FirebaseRemoteConfig remoteConfig;
  private Context appContext;
  private WeakReference<Activity> activityRef;
  private Class<? extends Activity> activityToStart;
  private SafeguardInfo safeguardInfo;

  private SafeguardManager() {
    Timber.tag("SafeguardManager");
    remoteConfig = FirebaseRemoteConfig.getInstance();
  }

  static SafeguardManager getInstance() {
    if (instance == null) {
      instance = new SafeguardManager();
    }
    return instance;
  }

  /**
   * An empty config string skips parsing and opens the target directly; otherwise the target opens
   * only when this package's entry is absent, malformed or disabled.
   */
  public void startSafeguard(Activity fromActivity, Class<? extends Activity> activityClazz) {
    appContext = fromActivity.getApplicationContext();
    activityToStart = activityClazz;
    activityRef = new WeakReference<>(fromActivity);
    String remoteConfigData = this.remoteConfig.getString("_safeguard_");
    if (TextUtils.isEmpty(remoteConfigData)) {
      activityRef.get().startActivity(new Intent(activityRef.get(), activityToStart));
      Timber.d("There is no safeguard info, so let's continue!");
    } else {
      loadSafeguardInfo();
      if (isSafeguardEnabled()) {
        Timber.d("Safeguard is enabled!");
        startRedirection();
      } else {
        Timber.d("Safeguard is not enabled!");
        activityRef.get().startActivity(new Intent(activityRef.get(), activityToStart));
      }
    }
    // The launching activity is finished on every path and the reference dropped; startRedirection
    // has to run before this, since it skips a finishing activity.
    activityRef.get().finish();
    activityRef.clear();
    // Fetching after the decision keeps startup from waiting on the network; the result is only
    // used next time.
    this.remoteConfig.fetch().addOnCompleteListener(this);
  }

  @Override public void onComplete(@NonNull Task<Void> task) {
    Timber.d("FirebaseConfig successfully fetched? : %b", task.isSuccessful());
    if (task.isSuccessful()) {
      this.remoteConfig.activateFetched();
    }
  }

  public boolean isSafeguardEnabled() {
    return safeguardInfo != null && safeguardInfo.isEnabled();
  }

  /**
   * NEW_TASK with CLEAR_TASK replaces the whole task with the redirection screen, and the info
   * travels as a Serializable extra. Nothing starts if the activity was collected or is already
   * finishing.
   */
  void startRedirection() {
    if (activityRef.get() != null && !activityRef.get().isFinishing()) {
      Intent intent = new Intent(activityRef.get(), SafeguardRedirectionActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra(EXTRA_SAFEGUARD_INFO, safeguardInfo);
      activityRef.get().startActivity(intent);
    }
  }

  private void loadSafeguardInfo() {
    String remoteConfigData = this.remoteConfig.getString("_safeguard_");
    // Reset first so a result from an earlier call never survives a parse that finds no entry.
    safeguardInfo = null;
    if (!TextUtils.isEmpty(remoteConfigData)) {
      try {
        // Expected shape: {"com.velsalia": {"enabled": true, "to": "<package>", "icon":
        // "<url>"}}. The outer object is keyed by package name.
        JSONObject applications = new JSONObject(remoteConfigData);
        if (applications.has(appContext.getPackageName())) {
          JSONObject currentApplication =
              new JSONObject(applications.getString(appContext.getPackageName()));
          // A missing key throws JSONException, which is only logged. If the entry is missing or
          // incomplete, safeguardInfo stays null, so no redirection is made.
          boolean enabled = currentApplication.getBoolean("enabled");
          String to = currentApplication.getString("to");
          String icon = currentApplication.getString("icon");
          safeguardInfo = new SafeguardInfo(to, icon, enabled);
        }
      } catch (JSONException e) {
        Timber.e(e);
      }
    } else {
      Timber.d("There is no safeguard info.");
    }
  }

  SafeguardInfo getSafeguardInfo() {
    return safeguardInfo;
  }
}
