/*
 * Told which app was tapped, after its store page has been opened.
 */
package com.sybefen.generics.moreapps;

import com.sybefen.generics.model.AppInfoModel;

public interface MoreAppsListener {

  void onAppClicked(AppInfoModel appClicked);
}
