/*
 * Feature switch whose isEnabled returns true without reading any configuration.
 */
package com.priravik.priravik.feature.trip.review;

public final class ReviewTripFlags {
  public static boolean isEnabled() {
    return true;
  }
}
