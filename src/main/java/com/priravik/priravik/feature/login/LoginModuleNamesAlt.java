/*
 * A second public, non-final static string holding the same module class name.
 */
package com.priravik.priravik.feature.login;

public final class LoginModuleNamesAlt {
  public static String loginModuleClassNameAlt = "com.priravik.priravik.feature.login.m0";
}
