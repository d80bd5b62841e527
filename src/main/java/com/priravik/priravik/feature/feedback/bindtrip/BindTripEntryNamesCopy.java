/*
 * Holds the same string as BindTripEntryNames, in a reassignable public static field.
 */
package com.priravik.priravik.feature.feedback.bindtrip;

public final class BindTripEntryNamesCopy {
  public static String entryClassName = "com.priravik.priravik.feature.feedback.bindtrip.e";
}
