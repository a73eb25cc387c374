/*
 * Immutable name, package name and icon URL of one listed app; the icon is an empty string when
 * the JSON gives none.
 */
package com.sybefen.generics.model;

/**
 * One app of the more-apps list.
 */
public class AppInfoModel {

  private final String name;
  private final String packageName;
  private final String icon;

  public AppInfoModel(String name, String packageName, String icon) {
    this.name = name;
    this.packageName = packageName;
    this.icon = icon;
  }

  public String getName() {
    return name;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getIcon() {
    return icon;
  }
}
