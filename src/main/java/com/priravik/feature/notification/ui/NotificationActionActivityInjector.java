package com.priravik.feature.notification.ui;

public interface NotificationActionActivityInjector {
  /**
   * HiltNotificationActionActivity.inject casts the result of Y() to this type, so that object
   * must implement it.
   */
  void injectActivity(NotificationActionActivity activity);
}
