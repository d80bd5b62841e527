/*
 * Holds the same class name string as ProfileClassNameHolder, in its own mutable field.
 */
package com.priravik.priravik.feature.profile;

public final class ProfileClassNameHolderAlt {
  public static String fragmentClassName = "com.priravik.priravik.feature.profile.s";
}
