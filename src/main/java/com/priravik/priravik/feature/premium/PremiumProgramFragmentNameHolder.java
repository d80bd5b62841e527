/*
 * Holds one fully qualified class name in a public static field that is not final.
 */
package com.priravik.priravik.feature.premium;

public final class PremiumProgramFragmentNameHolder {
  public static String fragmentClassName = "com.priravik.priravik.feature.premium.F";
}
