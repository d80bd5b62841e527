/*
 * Holds the same class name string as PremiumDetailsClassNameHolder, in its own mutable field.
 */
package com.priravik.priravik.feature.premium;

public final class PremiumDetailsClassNameHolderAlt {
  public static String activityClassName = "com.priravik.priravik.feature.premium.i";
}
