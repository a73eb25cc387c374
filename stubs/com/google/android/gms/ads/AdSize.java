/*
 * Stand-in for the Google Mobile Ads SDK (an ad service is not rebuilt here): an ad's size in dp.
 */
package com.google.android.gms.ads;

public class AdSize {

  /** As a width: the whole width of the container. */
  public static final int FULL_WIDTH = -1;

  private final int width;
  private final int height;

  public AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
