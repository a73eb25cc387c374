/*
 * Stand-in for Fabric, which needs the app's Fabric project and its servers: a kit that
 * Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
