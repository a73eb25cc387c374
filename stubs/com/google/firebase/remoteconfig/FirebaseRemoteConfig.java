/*
 * Replacement for Firebase Remote Config, whose server needs the app's Firebase project. Values
 * come from the last activated fetch, else from the defaults, else the type's empty value. The
 * server is a file in the same defaults-map format as the defaults, read from the URL that the
 * system property "remoteconfig.url" gives (a file: URL, or http on this machine); with no
 * setting, or a file that can't be read, the fetch task fails and the values stay.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.util.Xml;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

  public static final String URL_PROPERTY = "remoteconfig.url";

  private static FirebaseRemoteConfig instance;
  private final Map<String, String> defaults = new HashMap<>();
  private Map<String, String> activated = new HashMap<>();
  private Map<String, String> fetched;

  public static synchronized FirebaseRemoteConfig getInstance() {
    if (instance == null) {
      instance = new FirebaseRemoteConfig();
    }
    return instance;
  }

  public void setDefaults(int xmlResourceId) {
    try {
      defaults.clear();
      defaults.putAll(parse(ActivityThread.currentApplication().getResources().getXml(xmlResourceId)));
    } catch (Exception e) {
      throw new IllegalArgumentException("Unreadable defaults " + xmlResourceId, e);
    }
  }

  public Task<Void> fetch() {
    String url = System.getProperty(URL_PROPERTY);
    if (url == null) {
      return Tasks.forException(new IOException("No " + URL_PROPERTY + " is set"));
    }
    try (InputStream in = new URL(url).openStream()) {
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(in, "UTF-8");
      fetched = parse(parser);
      return Tasks.forResult(null);
    } catch (Exception e) {
      return Tasks.forException(e);
    }
  }

  /** @return whether there was a fetch to activate */
  public boolean activateFetched() {
    if (fetched == null) {
      return false;
    }
    activated = fetched;
    fetched = null;
    return true;
  }

  public String getString(String key) {
    if (activated.containsKey(key)) {
      return activated.get(key);
    }
    return defaults.containsKey(key) ? defaults.get(key) : "";
  }

  public boolean getBoolean(String key) {
    return Boolean.parseBoolean(getString(key).trim());
  }

  public long getLong(String key) {
    try {
      return Long.parseLong(getString(key).trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public double getDouble(String key) {
    try {
      return Double.parseDouble(getString(key).trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** Reads {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...}. */
  private static Map<String, String> parse(XmlPullParser parser) throws Exception {
    Map<String, String> values = new HashMap<>();
    String key = null;
    String value = "";
    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
      if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
        key = parser.nextText();
      } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
        value = parser.nextText();
      } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
        values.put(key, value);
        value = "";
      }
    }
    return values;
  }
}
