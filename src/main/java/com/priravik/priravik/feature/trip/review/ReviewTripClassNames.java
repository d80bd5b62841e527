/*
 * Holds the same class name string as ReviewTripClassNameHolder, in its own field.
 */
package com.priravik.priravik.feature.trip.review;

public final class ReviewTripClassNames {
  public static String className = "com.priravik.priravik.feature.trip.review.l";
}
