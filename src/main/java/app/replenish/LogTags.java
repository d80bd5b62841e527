/*
 * Holds one public, reassignable static tag string shared by all callers.
 */
package app.replenish;

public final class LogTags {
  public static String tag = "Ub.m";
}
