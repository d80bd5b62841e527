/*
 * Holds the same string as JointTripEntryNames, in a reassignable public static field.
 */
package com.priravik.priravik.feature.joint_trip;

public final class JointTripEntryNamesCopy {
  public static String entryClassName = "com.priravik.priravik.feature.joint_trip.H0";
}
