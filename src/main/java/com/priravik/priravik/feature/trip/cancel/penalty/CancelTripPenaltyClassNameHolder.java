/*
 * Holds a fully qualified class name in a mutable public static field.
 */
package com.priravik.priravik.feature.trip.cancel.penalty;

public final class CancelTripPenaltyClassNameHolder {
  public static String className = "com.priravik.priravik.feature.trip.cancel.penalty.p";
}
