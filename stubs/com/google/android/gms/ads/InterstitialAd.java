/*
 * Stand-in for the Google Mobile Ads SDK (an ad service is not rebuilt here). A load always
 * succeeds and reports onAdLoaded on the main thread; show() ends as if the user closed the ad at
 * once, so onAdClosed is posted to the main thread and reaches the listener set by then.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

  private final Handler handler = new Handler(Looper.getMainLooper());
  private String adUnitId;
  private AdListener adListener;
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void loadAd(AdRequest request) {
    handler.post(new Runnable() {
      @Override public void run() {
        loaded = true;
        if (adListener != null) {
          adListener.onAdLoaded();
        }
      }
    });
  }

  public boolean isLoaded() {
    return loaded;
  }

  public String getMediationAdapterClassName() {
    return getClass().getName();
  }

  public void show() {
    Log.i("InterstitialAd", "Showing interstitial " + adUnitId);
    loaded = false;
    handler.post(new Runnable() {
      @Override public void run() {
        if (adListener != null) {
          adListener.onAdClosed();
        }
      }
    });
  }
}
