/*
 * Holds the same string as JointTripEntryNamesB, in a public, non-final static field.
 */
package com.priravik.priravik.feature.joint_trip;

public final class JointTripEntryNamesC {
  public static String entryClassName = "com.priravik.priravik.feature.joint_trip.e0";
}
