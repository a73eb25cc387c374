/*
 * Entry activity that runs the safeguard check and continues to Splash when no redirection
 * applies.
 */
package com.velsalia;

import android.app.Activity;

import com.sybefen.safeguard.SafeguardAbstractActivity;

public class SafeguardActivity extends SafeguardAbstractActivity {

  @Override protected Class<? extends Activity> getActivityToStart() {
    return Splash.class;
  }
}
