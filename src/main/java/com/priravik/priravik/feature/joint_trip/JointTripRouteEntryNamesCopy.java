/*
 * Holds the same string as JointTripRouteEntryNames, in a reassignable public static field.
 */
package com.priravik.priravik.feature.joint_trip;

public final class JointTripRouteEntryNamesCopy {
  public static String entryClassName = "com.priravik.priravik.feature.joint_trip.h1";
}
