/*
 * load reads the URL resource, then downloads and parses it on a new thread and hands the result
 * back on the main thread. There, a successful list replaces the kept one and each icon is queued
 * for preloading into Glide before the callback runs. A failure leaves the kept list as it was and
 * passes null to the callback. Because apps is written only on the main thread, reading getApps
 * from that thread sees a settled value.
 */
package com.sybefen.generics.moreapps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.sybefen.generics.R;
import com.sybefen.generics.model.AppInfoModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Downloads the more-apps list, a JSON array of {"name", "packageName", "icon"} objects, from the
 * URL in R.string.more_apps_url, off the main thread. The last list is kept for the screen.
 */
public class MoreAppsManager {

  interface OnAppsLoaded {
    /** @param apps the list, or null when it can't be had */
    void onAppsLoaded(List<AppInfoModel> apps);
  }

  /**
   * Replaced whenever a context with a different application context is given, which also drops
   * the kept list.
   */
  private static MoreAppsManager instance;
  private final Context context;
  /**
   * Results are posted through this handler, so apps and the UI callback are touched only on the
   * main thread.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private List<AppInfoModel> apps;

  private MoreAppsManager(Context context) {
    this.context = context;
  }

  /** One instance per application. */
  public static MoreAppsManager getInstance(Context context) {
    if (instance == null || instance.context != context.getApplicationContext()) {
      instance = new MoreAppsManager(context.getApplicationContext());
    }
    return instance;
  }

  /** Downloads the list and preloads its icons with Glide. */
  public void preloadJsonAndImages() {
    load(null);
  }

  List<AppInfoModel> getApps() {
    return apps;
  }

  void load(final OnAppsLoaded onAppsLoaded) {
    final String url = context.getString(R.string.more_apps_url);
    new Thread(new Runnable() {
      @Override public void run() {
        // Stays null when downloading or parsing throws, and callers read null as failure.
        List<AppInfoModel> loaded = null;
        try {
          loaded = parse(download(url));
        } catch (Exception e) {
          Timber.w(e, "More apps can't be had from %s", url);
        }
        final List<AppInfoModel> result = loaded;
        mainHandler.post(new Runnable() {
          @Override public void run() {
            if (result != null) {
              // A failed load never reaches this line, so the list from an earlier success stays.
              apps = result;
              for (AppInfoModel app : result) {
                Glide.with(context).load(app.getIcon()).preload();
              }
            }
            if (onAppsLoaded != null) {
              onAppsLoaded.onAppsLoaded(result);
            }
          }
        });
      }
    }).start();
  }

  private static String download(String url) throws Exception {
    // try-with-resources closes the stream even when reading throws.
    try (InputStream in = new URL(url).openStream()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int read; (read = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, read);
      }
      // The bytes are decoded only after all have been read, so a multi-byte UTF-8 character split
      // across two 4096-byte reads still decodes whole.
      return out.toString("UTF-8");
    }
  }

  private static List<AppInfoModel> parse(String json) throws Exception {
    JSONArray array = new JSONArray(json);
    List<AppInfoModel> apps = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) {
      // getJSONObject and getString throw when an element is not an object or lacks name or
      // packageName, and that fails the whole list; a missing icon becomes an empty string.
      JSONObject app = array.getJSONObject(i);
      apps.add(new AppInfoModel(app.getString("name"), app.getString("packageName"),
          app.optString("icon")));
    }
    return apps;
  }
}
