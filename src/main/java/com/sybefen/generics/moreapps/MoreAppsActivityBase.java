package com.sybefen.generics.moreapps;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * Simple abstract class to handle the {@link MoreAppsFragmentBase} in an {@link AppCompatActivity}
 * <b>The view inflated must have a container view to add this fragment</b>
 */
public abstract class MoreAppsActivityBase extends AppCompatActivity {

  /**
   * Holds the fragment shown in the container: the restored one, or else the instance returned by
   * getMoreAppsFragment() in this onCreate; the setters below act on this reference.
   */
  private MoreAppsFragmentBase moreAppsFragment;

  /**
   * The subclass must call setContentView before this runs, so the view with
   * getFragmentContainerId() exists when the transaction commits.
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FragmentManager fragmentManager = getSupportFragmentManager();
    moreAppsFragment =
        (MoreAppsFragmentBase) fragmentManager.findFragmentById(getFragmentContainerId());

    // Adds the fragment only when the container is empty, so a restored container is not given a
    // second fragment.
    if (moreAppsFragment == null) {
      moreAppsFragment = getMoreAppsFragment();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.add(getFragmentContainerId(), moreAppsFragment).commit();
    }
  }

  /**
   * Set a custom progress bar background
   *
   * @param drawable the {@link Drawable} reference
   */
  protected void setCustomProgressBar(Drawable drawable) {
    // Valid only after onCreate has run, because moreAppsFragment is null before that.
    moreAppsFragment.setCustomProgressBar(drawable);
  }

  /**
   * Set the image to show when there is no data to show
   */
  protected void setNoDataImageResource(int resId) {
    moreAppsFragment.setNoDataImageResource(resId);
  }

  /**
   * Set the color scheme used on pull to refresh
   *
   * @param colorResIds the colors used on pull to refresh
   */
  protected void setRefreshSchemeColors(int[] colorResIds) {
    moreAppsFragment.setRefreshSchemeColors(colorResIds);
  }

  /**
   * Get the current fragment instance to further customization
   *
   * @return the {@link MoreAppsFragmentBase} reference
   */
  public MoreAppsFragmentBase getCurrentFragment() {
    return moreAppsFragment;
  }

  /**
   * Override this method for set your custom {@link MoreAppsFragmentBase}
   *
   * @return the {@link MoreAppsFragmentBase} implementer
   */
  protected abstract MoreAppsFragmentBase getMoreAppsFragment();

  /**
   * Override this method for set your custom {@link MoreAppsFragmentBase} container
   *
   * @return the container view id
   */
  protected abstract int getFragmentContainerId();
}
