package com.priravik.priravik.feature.notifications;

/**
 * Injection entry point; generatedComponent() is cast to this type to inject a
 * NotificationsActivity.
 */
public interface NotificationsInjector {
  void inject(NotificationsActivity activity);

}
