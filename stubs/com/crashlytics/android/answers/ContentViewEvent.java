/* Stand-in for Fabric Answers (see Answers). */
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {

  public ContentViewEvent() {
    super("ContentView");
  }

  public ContentViewEvent putContentName(String contentName) {
    return put("contentName", contentName);
  }
}
