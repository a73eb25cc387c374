/*
 * On creation, hands itself and the subclass's target activity to the shared SafeguardManager,
 * which picks the next screen and finishes this one.
 */
package com.sybefen.safeguard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class SafeguardAbstractActivity extends AppCompatActivity {

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SafeguardManager.getInstance().startSafeguard(this, getActivityToStart());
  }

  protected abstract Class<? extends Activity> getActivityToStart();
}
