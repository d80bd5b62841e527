/*
 * isEnabled() returns true on every call; no state or input changes it.
 */
package com.priravik.priravik.feature.feedback.bindtrip;

public final class BindTripFeatureFlags {
  public static boolean isEnabled() {
    return true;
  }
}
