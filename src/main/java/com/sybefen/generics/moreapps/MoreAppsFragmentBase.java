/*
 * On creating its view, it finds its four widgets, applies the look settings already given, and
 * wires pull to refresh to a new download and taps to the app's store page. It then shows the list
 * MoreAppsManager already holds, or starts loading one. onAppsLoaded is the single path that fills
 * the list and hides the progress bar, for cached and downloaded data alike. Results arrive on the
 * main thread at any later time, so it checks the view and the context first.
 */
package com.sybefen.generics.moreapps;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybefen.generics.R;
import com.sybefen.generics.apprater.AppRater;
import com.sybefen.generics.model.AppInfoModel;

import java.util.List;

/**
 * Shows the more-apps list: a progress bar while it loads, the no-data image when it is empty or
 * can't be had, and pull to refresh to download it again. A tap opens the app's store page. The
 * setters may be called before the view exists; their values are applied when it is made.
 */
public class MoreAppsFragmentBase extends Fragment implements MoreAppsManager.OnAppsLoaded {

  /**
   * Kept here so that setters called before onCreateView still take effect: applySettings copies
   * these values onto the widgets once the widgets exist.
   */
  private Drawable progressDrawable;
  private int noDataImageResource;
  private int[] refreshColorResIds;
  private MoreAppsListener moreAppsListener;

  /**
   * Null until onCreateView runs, which is why applySettings and onAppsLoaded test for it before
   * touching any widget.
   */
  private SwipeRefreshLayout refreshLayout;
  private ListView listView;
  private ProgressBar progressBar;
  private ImageView noDataImage;

  public MoreAppsFragmentBase() {
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.more_apps_fragment, container, false);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.more_apps_refresh);
    listView = (ListView) view.findViewById(R.id.more_apps_list);
    progressBar = (ProgressBar) view.findViewById(R.id.more_apps_progress);
    noDataImage = (ImageView) view.findViewById(R.id.more_apps_no_data);
    // Runs before the listeners are set and the data is shown, so values from earlier setter calls
    // are already on the widgets when the list first appears.
    applySettings();

    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // Each swipe starts a new download thread, and the refresh spinner stays until
        // onAppsLoaded clears it.
        MoreAppsManager.getInstance(getContext()).load(MoreAppsFragmentBase.this);
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The items are the AppInfoModel objects given to the adapter in onAppsLoaded.
        AppInfoModel app = (AppInfoModel) parent.getItemAtPosition(position);
        // The store page opens before the listener is told.
        AppRater.openStorePage(getContext(), app.getPackageName());
        if (moreAppsListener != null) {
          moreAppsListener.onAppClicked(app);
        }
      }
    });

    // A list kept from an earlier successful load, such as one made by preloadJsonAndImages, is
    // shown at once with no download; null means no load has succeeded yet.
    List<AppInfoModel> apps = MoreAppsManager.getInstance(getContext()).getApps();
    if (apps != null) {
      onAppsLoaded(apps);
    } else {
      MoreAppsManager.getInstance(getContext()).load(this);
    }
    return view;
  }

  @Override public void onAppsLoaded(List<AppInfoModel> apps) {
    // Guards against a result that arrives before onCreateView or after the fragment has lost its
    // context.
    if (listView == null || getContext() == null) {
      return;
    }
    refreshLayout.setRefreshing(false);
    progressBar.setVisibility(View.GONE);
    // Null means the download or the parse failed; both null and an empty list show the no-data
    // image instead of rows.
    boolean empty = apps == null || apps.isEmpty();
    noDataImage.setVisibility(empty ? View.VISIBLE : View.GONE);
    // A null adapter clears any rows left from an earlier load.
    listView.setAdapter(empty ? null : new ArrayAdapter<AppInfoModel>(getContext(),
        android.R.layout.activity_list_item, android.R.id.text1, apps) {
      @Override public View getView(int position, View convertView, ViewGroup parent) {
        // The base getView inflates activity_list_item and sets text1 from the item's toString, so
        // that text is overwritten with the app name here.
        View row = super.getView(position, convertView, parent);
        AppInfoModel app = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(app.getName());
        Glide.with(getContext()).load(app.getIcon()).into((ImageView) row.findViewById(android.R.id.icon));
        return row;
      }
    });
  }

  private void applySettings() {
    // Testing progressBar alone is enough, because onCreateView sets all four widgets together.
    if (progressBar == null) {
      return;
    }
    if (progressDrawable != null) {
      progressBar.setIndeterminateDrawable(progressDrawable);
    }
    // Zero means no resource was given, so the layout's own image stays.
    if (noDataImageResource != 0) {
      noDataImage.setImageResource(noDataImageResource);
    }
    if (refreshColorResIds != null) {
      refreshLayout.setColorSchemeResources(refreshColorResIds);
    }
  }

  public void setCustomProgressBar(Drawable drawable) {
    progressDrawable = drawable;
    applySettings();
  }

  public void setNoDataImageResource(int resId) {
    noDataImageResource = resId;
    applySettings();
  }

  public void setRefreshSchemeColors(int[] colorResIds) {
    refreshColorResIds = colorResIds;
    applySettings();
  }

  public void setMoreAppsListener(MoreAppsListener moreAppsListener) {
    this.moreAppsListener = moreAppsListener;
  }
}
