/*
 * Build flag for login; isFeatureOn unconditionally returns true.
 */
package com.priravik.priravik.feature.login;

public final class LoginBuildFlags {
  public static boolean isFeatureOn() {
    return true;
  }
}
