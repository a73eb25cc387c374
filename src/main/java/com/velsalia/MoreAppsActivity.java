/*
 * Shows the list of other apps through the shared fragment base class, inside a layout that also
 * carries a native ad. It registers itself as the fragment's click listener, logs a view event and
 * each clicked app's package name to Answers, and drives the AdManager through resume, pause and
 * destroy.
 */
package com.velsalia;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.sybefen.ads.AdManager;
import com.sybefen.generics.model.AppInfoModel;
import com.sybefen.generics.moreapps.MoreAppsActivityBase;
import com.sybefen.generics.moreapps.MoreAppsFragmentBase;
import com.sybefen.generics.moreapps.MoreAppsListener;

public class MoreAppsActivity extends MoreAppsActivityBase implements MoreAppsListener {

  private AdManager adManager;

  @Override public void onAppClicked(AppInfoModel appClicked) {
    Answers.getInstance().logSearch(new SearchEvent().putQuery(appClicked.getPackageName()));
  }

  @Override protected MoreAppsFragmentBase getMoreAppsFragment() {
    // Returns a new instance on every call. The base class calls this only while its container is
    // empty.
    return new MoreAppsFragmentBase();
  }

  @Override protected int getFragmentContainerId() {
    return R.id.layout_more_apps;
  }

  /**
   * The layout is set before super.onCreate because the base class adds the fragment into
   * R.id.layout_more_apps, which must exist in this view; getCurrentFragment only returns the
   * fragment after that call.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_more_apps_with_native);

    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    super.onCreate(savedInstanceState);
    getCurrentFragment().setMoreAppsListener(this);
    setRefreshSchemeColors(new int[] { R.color.colorPrimary, R.color.colorAccent });
    Answers.getInstance().logContentView(new ContentViewEvent().putContentName("MoreApps"));

    adManager = new AdManager.AdManagerBuilder(this).enableNativeOnView(R.id.ads,
        R.string.NATIVE_SMALL_UNIT_ID).build();
    adManager.initializeAds();
  }

  @Override protected void onResume() {
    super.onResume();
    adManager.resumeAds();
  }

  /**
   * Ads are paused and destroyed before the superclass call, the reverse of onResume, which
   * resumes them after it.
   */
  @Override protected void onPause() {
    adManager.pauseAds();
    super.onPause();
  }

  @Override protected void onDestroy() {
    adManager.destroyAds();
    super.onDestroy();
  }
}
