/*
 * Holds a class-name string in a public static field that is not final.
 */
package com.priravik.priravik.feature.joint_trip;

public final class JointTripEntryNames {
  public static String entryClassName = "com.priravik.priravik.feature.joint_trip.H0";
}
