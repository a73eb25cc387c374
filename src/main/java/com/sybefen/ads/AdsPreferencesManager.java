package com.sybefen.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the interstitial pacing state in SharedPreferences: the points gathered so far, the points
 * needed for the next interstitial and when the last one was shown.
 */
public class AdsPreferencesManager {

  private static final String PREFERENCES = "sybefen_ads";
  private static final String CURRENT_POINTS = "current_points";
  private static final String POINTS_TO_SHOW = "points_to_show";
  private static final String LAST_TIME_SHOWED = "last_time_showed";

  private final SharedPreferences preferences;

  private AdsPreferencesManager(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  /** The preferences themselves are shared, so each call may hand out a new wrapper. */
  public static AdsPreferencesManager getInstance(Context context) {
    return new AdsPreferencesManager(
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
  }

  public void saveCurrentPointsForInterstitial(double points) {
    preferences.edit().putLong(CURRENT_POINTS, Double.doubleToLongBits(points)).apply();
  }

  public double getCurrentPointsToInterstitial() {
    return Double.longBitsToDouble(preferences.getLong(CURRENT_POINTS, Double.doubleToLongBits(0)));
  }

  public void savePointsToShowInterstitial(int points) {
    preferences.edit().putInt(POINTS_TO_SHOW, points).apply();
  }

  public int getTimesToShowInterstitial(int fallback) {
    return preferences.getInt(POINTS_TO_SHOW, fallback);
  }

  public void saveLastTimeShowedInterstitial(long millis) {
    preferences.edit().putLong(LAST_TIME_SHOWED, millis).apply();
  }

  public long getLastTimeInterstitialShowed() {
    return preferences.getLong(LAST_TIME_SHOWED, 0);
  }
}
