/*
 * Holds the same fully qualified class name string as AdditionalOptionsLookupAlias.
 */
package com.priravik.priravik.feature.options.additional;

public final class AdditionalOptionsLookupName {
  public static String className = "com.priravik.priravik.feature.options.additional.q";
}
