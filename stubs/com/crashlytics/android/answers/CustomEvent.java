/* Stand-in for Fabric Answers (see Answers). */
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

  public CustomEvent(String eventName) {
    super(eventName);
  }

  public CustomEvent putCustomAttribute(String key, String value) {
    return put(key, value);
  }
}
