/*
 * isEnabled always returns true and reads no configuration, so the premium details flag cannot be
 * turned off.
 */
package com.priravik.priravik.feature.premium;

public final class PremiumDetailsFeatureFlag {
  public static boolean isEnabled() { return true; }
}
