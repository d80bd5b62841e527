/*
 * isEnabled always returns true, so profile feature checks always pass.
 */
package com.priravik.priravik.feature.profile;

public final class ProfileFeatureFlag {
  public static boolean isEnabled() { return true; }
}
