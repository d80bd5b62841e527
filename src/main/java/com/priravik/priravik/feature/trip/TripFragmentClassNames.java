/*
 * Holds a fully qualified class name in a public, mutable static field.
 */
package com.priravik.priravik.feature.trip;

public final class TripFragmentClassNames {

  public static String className = "com.priravik.priravik.feature.trip.W1";
}
