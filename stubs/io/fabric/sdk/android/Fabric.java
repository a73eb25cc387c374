/*
 * Stand-in for Fabric, which needs the app's Fabric project and its servers: with() only records
 * the kits it was given in the Android log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

  public static Fabric with(Context context, Kit... kits) {
    Log.i("Fabric", "Started for " + context.getPackageName() + " with " + Arrays.toString(kits));
    return new Fabric();
  }
}
