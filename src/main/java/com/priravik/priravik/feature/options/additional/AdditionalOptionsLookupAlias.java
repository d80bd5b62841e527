/*
 * Holds a fully qualified class name as a public static string.
 */
package com.priravik.priravik.feature.options.additional;

public final class AdditionalOptionsLookupAlias {
  public static String className = "com.priravik.priravik.feature.options.additional.q";
}
