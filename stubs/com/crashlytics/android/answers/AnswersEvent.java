/*
 * Stand-in for Fabric Answers (see Answers): an event's name and attributes, as logged.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {

  private final String name;
  private final Map<String, String> attributes = new LinkedHashMap<>();

  AnswersEvent(String name) {
    this.name = name;
  }

  @SuppressWarnings("unchecked") T put(String key, String value) {
    attributes.put(key, value);
    return (T) this;
  }

  @Override public String toString() {
    return name + " " + attributes;
  }
}
