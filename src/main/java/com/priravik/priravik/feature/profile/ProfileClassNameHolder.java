/*
 * Holds one fully qualified class name in a public static field that is not final.
 */
package com.priravik.priravik.feature.profile;

public final class ProfileClassNameHolder {
  public static String fragmentClassName = "com.priravik.priravik.feature.profile.s";
}
