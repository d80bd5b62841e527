/*
 * Reports a feature switch that is fixed on: isEnabled returns true on every call.
 */
package com.priravik.priravik.feature.calsavo;

public final class CalsavoConfirmAlwaysOn {
  public static boolean isEnabled() {
    return true;
  }
}
