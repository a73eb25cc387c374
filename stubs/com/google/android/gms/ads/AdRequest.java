/*
 * Stand-in for the Google Mobile Ads SDK (an ad service is not rebuilt here): a request to load
 * an ad; the stand-in's loads need nothing from it.
 */
package com.google.android.gms.ads;

public class AdRequest {

  public static class Builder {

    public Builder addTestDevice(String device) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
