/*
 * Holds one public, reassignable static tag string, with the same initial value as LogTags.
 */
package app.replenish;

public final class TraceTags {
  public static String tag = "Ub.m";
}
