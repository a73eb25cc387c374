/*
 * Stand-in for the Google Mobile Ads SDK (an ad service is not rebuilt here). The view takes its
 * ad size and shows as a plain grey box once loaded; a load always succeeds.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressAdView extends FrameLayout {

  private final Handler handler = new Handler(Looper.getMainLooper());
  private AdListener adListener;
  private String adUnitId;

  public NativeExpressAdView(Context context) {
    super(context);
  }

  public void setAdSize(AdSize adSize) {
    float density = getResources().getDisplayMetrics().density;
    setLayoutParams(new LayoutParams(
        adSize.getWidth() == AdSize.FULL_WIDTH ? LayoutParams.MATCH_PARENT
            : (int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density)));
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
        setBackgroundColor(Color.LTGRAY);
        if (getChildCount() == 0) {
          TextView label = new TextView(getContext());
          label.setText("Ad " + adUnitId);
          addView(label);
        }
        if (adListener != null) {
          adListener.onAdLoaded();
        }
      }
    });
  }

  public void resume() {
  }

  public void pause() {
  }

  public void destroy() {
    removeAllViews();
  }
}
