/*
 * isEnabled() returns true unconditionally, whatever the caller's state.
 */
package com.priravik.priravik.feature.joint_trip;

public final class JointTripEnabledFlag {
  public static boolean isEnabled() {
    return true;
  }
}
