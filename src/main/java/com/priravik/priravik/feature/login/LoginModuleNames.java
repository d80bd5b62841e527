/*
 * Holds one public, non-final static string naming a login-package class.
 */
package com.priravik.priravik.feature.login;

public final class LoginModuleNames {
  public static String loginModuleClassName = "com.priravik.priravik.feature.login.m0";
}
