/*
 * Stand-in for Fabric Answers, which needs the app's Fabric project and its servers: each event
 * goes to the Android log under the tag "Answers".
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

  private static final Answers INSTANCE = new Answers();

  public static Answers getInstance() {
    return INSTANCE;
  }

  public void logSearch(SearchEvent event) {
    Log.i("Answers", event.toString());
  }

  public void logContentView(ContentViewEvent event) {
    Log.i("Answers", event.toString());
  }

  public void logCustom(CustomEvent event) {
    Log.i("Answers", event.toString());
  }
}
