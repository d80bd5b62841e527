/*
 * Activity-component entry point that HiltNotificationActionActivity casts its generated component
 * to, then calls injectActivity at most once.
 */
package com.priravik.feature.notification.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface NotificationActionActivityInjector {
  void injectActivity(NotificationActionActivity activity);
}
