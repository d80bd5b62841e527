/*
 * provide always returns true.
 */
package com.priravik.priravik.feature.notifications;

public final class NotificationsFeatureToggle {
  public static boolean provide() {
    return true;
  }
}
