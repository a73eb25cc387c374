/*
 * Holds the C2D_MESSAGE permission name, scoped to this app's package.
 */
package com.velsalia;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.velsalia.permission.C2D_MESSAGE";
  }
}
