/*
 * A second public, non-final static string holding the same class name.
 */
package com.priravik.priravik.feature.login;

public final class LoginEntryPointNamesAlt {
  public static String loginEntryClassNameAlt = "com.priravik.priravik.feature.login.S0";
}
