/*
 * Holds one fully qualified class name in a public static field that is not final.
 */
package com.priravik.priravik.feature.premium;

public final class PremiumDetailsClassNameHolder {
  /**
   * The field can be reassigned at run time.
   */
  public static String activityClassName = "com.priravik.priravik.feature.premium.i";
}
