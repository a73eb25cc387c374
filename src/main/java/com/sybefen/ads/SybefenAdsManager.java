/*
 * Holds one process-wide AdsConfiguration and answers each ad setting by reading one of its
 * fields. init stores a new instance holding a builder's default configuration, in which every
 * flag is false, every number zero and the test device list empty. setConfiguration then replaces
 * that configuration as a whole. getInstance returns null until init has run, so any getter called
 * before that throws a NullPointerException. The builder writes straight into a single
 * AdsConfiguration and build returns that same object, so builder calls made after build still
 * change a configuration already in use.
 */
package com.sybefen.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the ads configuration that every {@link AdManager} reads. {@link #init(Context)} must run
 * first, usually in the Application.
 */
public class SybefenAdsManager {

  /**
   * Set only by init, and each init call replaces it, dropping any configuration set on the
   * earlier instance.
   */
  private static SybefenAdsManager instance;
  private AdsConfiguration configuration;

  private SybefenAdsManager(Context context) {
    configuration = new AdsConfiguration.AdsConfigurationBuilder(context).build();
  }

  public static void init(Context context) {
    // The application context is passed on, but the builder constructor does nothing with it.
    instance = new SybefenAdsManager(context.getApplicationContext());
  }

  public static SybefenAdsManager getInstance() {
    return instance;
  }

  public void setConfiguration(AdsConfiguration configuration) {
    this.configuration = configuration;
  }

  public boolean areAdsEnabled() {
    return configuration.adsEnabled;
  }

  public boolean areInterstitialsEnabled() {
    return configuration.interstitialsEnabled;
  }

  public boolean areNativesEnabled() {
    return configuration.nativesEnabled;
  }

  public List<String> getTestDevices() {
    // Returns the configuration's own list rather than a copy, so a caller that changes it changes
    // the configuration.
    return configuration.testDevices;
  }

  public boolean isRandomModeEnabled() {
    return configuration.randomMode;
  }

  public int getRandomMinPoints() {
    return configuration.randomMin;
  }

  public int getRandomMaxPoints() {
    return configuration.randomMax;
  }

  public int getPointsToShowInterstitial() {
    return configuration.pointsToShowInterstitial;
  }

  public boolean isProtectionTimeEnabled() {
    return configuration.protectionTimeEnabled;
  }

  public int getProtectionTime() {
    return configuration.protectionTime;
  }

  public static class AdsConfiguration {

    /**
     * Each stays false until a builder method sets it.
     */
    private boolean adsEnabled, nativesEnabled, interstitialsEnabled, randomMode,
        protectionTimeEnabled;
    private int pointsToShowInterstitial, randomMin, randomMax, protectionTime;
    private final List<String> testDevices = new ArrayList<>();

    public static class AdsConfigurationBuilder {

      /**
       * Created once per builder, so every build call hands out this same object.
       */
      private final AdsConfiguration configuration = new AdsConfiguration();

      public AdsConfigurationBuilder(Context context) {
      }

      public AdsConfigurationBuilder enableAds(boolean enabled) {
        configuration.adsEnabled = enabled;
        return this;
      }

      public AdsConfigurationBuilder enableNativeAds(boolean enabled) {
        configuration.nativesEnabled = enabled;
        return this;
      }

      public AdsConfigurationBuilder enableInterstitialAds(boolean enabled) {
        configuration.interstitialsEnabled = enabled;
        return this;
      }

      public AdsConfigurationBuilder showInterstitialsEvery(int points) {
        configuration.pointsToShowInterstitial = points;
        return this;
      }

      /**
       * min and max are stored as given, and nothing here checks that min is at most max.
       */
      public AdsConfigurationBuilder enableRandomModeBetween(boolean enabled, int min, int max) {
        configuration.randomMode = enabled;
        configuration.randomMin = min;
        configuration.randomMax = max;
        return this;
      }

      /** @param seconds the least time between two interstitials */
      public AdsConfigurationBuilder enableTimeProtection(boolean enabled, int seconds) {
        configuration.protectionTimeEnabled = enabled;
        configuration.protectionTime = seconds;
        return this;
      }

      public AdsConfigurationBuilder addTestDevices(String[] devices) {
        // Adds to the devices from earlier calls rather than replacing them; a null array makes
        // Arrays.asList throw.
        configuration.testDevices.addAll(Arrays.asList(devices));
        return this;
      }

      public AdsConfiguration build() {
        return configuration;
      }
    }
  }
}
