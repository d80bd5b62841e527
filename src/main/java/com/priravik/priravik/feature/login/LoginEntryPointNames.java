/*
 * Holds one public, non-final static string naming a login-package class.
 */
package com.priravik.priravik.feature.login;

public final class LoginEntryPointNames {
  public static String loginEntryClassName = "com.priravik.priravik.feature.login.S0";
}
