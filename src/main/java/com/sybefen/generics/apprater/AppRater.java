package com.sybefen.generics.apprater;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppRater {

  /** Opens this app's page in the store, so the user can rate it. */
  public static void rateNow(Context context) {
    openStorePage(context, context.getPackageName());
  }

  /** Opens an app's store page, or its web page when no store app takes it. */
  public static void openStorePage(Context context, String packageName) {
    try {
      context.startActivity(
          new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    } catch (ActivityNotFoundException exception) {
      context.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
    }
  }
}
