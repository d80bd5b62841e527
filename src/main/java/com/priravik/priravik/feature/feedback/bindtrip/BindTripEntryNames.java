/*
 * Holds a class-name string in a public static field that is not final.
 */
package com.priravik.priravik.feature.feedback.bindtrip;

public final class BindTripEntryNames {
  public static String entryClassName = "com.priravik.priravik.feature.feedback.bindtrip.e";
}
