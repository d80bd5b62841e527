/*
 * Login feature switch; isEnabled unconditionally returns true.
 */
package com.priravik.priravik.feature.login;

public final class LoginFeatureFlags {
  public static boolean isEnabled() {
    return true;
  }
}
