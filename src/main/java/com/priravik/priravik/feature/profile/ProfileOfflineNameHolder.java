/*
 * Holds the same class name string as ProfileFragmentNameHolder, in its own mutable field.
 */
package com.priravik.priravik.feature.profile;

public final class ProfileOfflineNameHolder {
  public static String fragmentClassName = "com.priravik.priravik.feature.profile.x0";
}
