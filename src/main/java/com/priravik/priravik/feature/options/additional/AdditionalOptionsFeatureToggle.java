/*
 * provide always returns true.
 */
package com.priravik.priravik.feature.options.additional;

public final class AdditionalOptionsFeatureToggle {
  public static boolean provide() {
    return true;
  }
}
