/*
 * Holds the same class name string as CancelTripPenaltyClassNameHolder, in its own mutable field.
 */
package com.priravik.priravik.feature.trip.cancel.penalty;

public final class CancelTripPenaltyClassNames {
  public static String className = "com.priravik.priravik.feature.trip.cancel.penalty.p";
}
