/*
 * Holds the same class name string as PremiumProgramFragmentNameHolder, in its own mutable field.
 */
package com.priravik.priravik.feature.premium;

public final class PremiumProgramFragmentNameHolderAlt {
  public static String fragmentClassName = "com.priravik.priravik.feature.premium.F";
}
