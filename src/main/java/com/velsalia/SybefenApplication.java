/*
 * Base application that starts the more-apps preload, FCM and ads at process start. Ads are set up
 * in two passes: once right away from Remote Config defaults or earlier activated values, then
 * again after a fetch finishes, so SybefenAdsManager gets a configuration even offline.
 * WhatsappStatusesApp overrides the FCM step this way.
 */
package com.velsalia;

import android.app.Application;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sybefen.ads.SybefenAdsManager;
import com.sybefen.fcm.SybefenFCMManager;
import com.sybefen.generics.moreapps.MoreAppsManager;

import timber.log.Timber;

public class SybefenApplication extends Application {

  protected void initializeRemoteConfigDefaults() {
    FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_defaults);
  }

  protected void firebaseAdsInitialization() {
    final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
      @Override public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
          remoteConfig.activateFetched();
        }
        // setUpAds runs whether or not the fetch succeeded, so a failed fetch re-applies the
        // values already active.
        setUpAds();
      }
    });
  }

  protected void setUpAds() {
    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    SybefenAdsManager.AdsConfiguration adsConfiguration =
        new SybefenAdsManager.AdsConfiguration.AdsConfigurationBuilder(
            SybefenApplication.this).enableAds(remoteConfig.getBoolean("ads_enabled"))
            .enableNativeAds(remoteConfig.getBoolean("ads_natives_enabled"))
            .enableInterstitialAds(remoteConfig.getBoolean("ads_interstitials_enabled"))
            .showInterstitialsEvery((int) remoteConfig.getLong("ads_show_interstitial_every"))
            .enableRandomModeBetween(remoteConfig.getBoolean("ads_interstitial_random_mode"),
                (int) remoteConfig.getLong("ads_interstitial_random_min"),
                (int) remoteConfig.getLong("ads_interstitial_random_max"))
            .enableTimeProtection(remoteConfig.getBoolean("ads_time_protection_enabled"),
                (int) remoteConfig.getLong("ads_time_protection_seconds"))
            .addTestDevices(getResources().getStringArray(R.array.test_devices))
            .build();

    SybefenAdsManager.getInstance().setConfiguration(adsConfiguration);
  }

  protected void initializeSybefenAds() {
    Timber.i("Default initialization : Ads");
    SybefenAdsManager.init(this);
    // Defaults are set before the first setUpAds so each getBoolean and getLong call has a value
    // from remote_defaults rather than the library's false or zero.
    initializeRemoteConfigDefaults();
    setUpAds();
    firebaseAdsInitialization();
  }

  protected void initializeSybefenFCM() {
    Timber.i("Default initialization : FCM");
    SybefenFCMManager.getInstance(this).init();
  }

  void initializeGenerics() {
    Timber.i("Default initialization : Generics");
    MoreAppsManager.getInstance(this).preloadJsonAndImages();
  }

  /**
   * Subclasses that need setup before these steps, such as logging, do it before calling
   * super.onCreate.
   */
  @Override public void onCreate() {
    super.onCreate();

    initializeGenerics();
    initializeSybefenFCM();
    initializeSybefenAds();
  }
}
