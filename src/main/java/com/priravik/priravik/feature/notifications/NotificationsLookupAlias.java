/*
 * Holds a fully qualified class name as a public static string.
 */
package com.priravik.priravik.feature.notifications;

public final class NotificationsLookupAlias {
  public static String className = "com.priravik.priravik.feature.notifications.l";
}
