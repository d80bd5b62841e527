/*
 * Holds the same fully qualified class name string as NotificationsLookupAlias.
 */
package com.priravik.priravik.feature.notifications;

public final class NotificationsLookupName {
  public static String className = "com.priravik.priravik.feature.notifications.l";
}
