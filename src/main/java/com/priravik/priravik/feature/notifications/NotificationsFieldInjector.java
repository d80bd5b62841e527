/*
 * Static setter that assigns the push tracker directly to NotificationsActivity's field, so that
 * field must be visible within this package.
 */
package com.priravik.priravik.feature.notifications;

import app.analytics5.PushTracker;

public final class NotificationsFieldInjector {
  public static void injectNotificationAnalytics(NotificationsActivity activity, PushTracker notificationAnalytics) {
    activity.notificationAnalytics = notificationAnalytics;
  }
}
