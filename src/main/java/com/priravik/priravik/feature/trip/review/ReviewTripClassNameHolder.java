/*
 * Holds a fully qualified class name in a mutable public static field.
 */
package com.priravik.priravik.feature.trip.review;

public final class ReviewTripClassNameHolder {
  public static String className = "com.priravik.priravik.feature.trip.review.l";
}
