/*
 * Holds a class-name string in a public, non-final static field.
 */
package com.priravik.priravik.feature.joint_trip;

public final class JointTripEntryNamesB {
  public static String entryClassName = "com.priravik.priravik.feature.joint_trip.e0";
}
