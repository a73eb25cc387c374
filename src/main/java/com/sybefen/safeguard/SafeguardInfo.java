package com.sybefen.safeguard;

import java.io.Serializable;

/**
 * The redirection read from the "_safeguard_" remote value: the package to send users to, its
 * icon URL and whether the redirection is on.
 */
class SafeguardInfo implements Serializable {

  private final String to;
  private final String icon;
  private final boolean enabled;

  SafeguardInfo(String to, String icon, boolean enabled) {
    this.to = to;
    this.icon = icon;
    this.enabled = enabled;
  }

  String getTo() {
    return to;
  }

  String getIcon() {
    return icon;
  }

  boolean isEnabled() {
    return enabled;
  }
}
