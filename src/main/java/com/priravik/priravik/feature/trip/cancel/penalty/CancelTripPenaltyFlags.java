/*
 * Feature switch whose isEnabled returns true without reading any configuration.
 */
package com.priravik.priravik.feature.trip.cancel.penalty;

public final class CancelTripPenaltyFlags {
  public static boolean isEnabled() {
    return true;
  }
}
