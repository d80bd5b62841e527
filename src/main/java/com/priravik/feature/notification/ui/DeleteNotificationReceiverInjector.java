package com.priravik.feature.notification.ui;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

public interface DeleteNotificationReceiverInjector {
  /**
   * HiltDeleteNotificationReceiver casts the object from BroadcastReceiverComponentManager.generatedComponent(context) to this type, so it
   * must implement it.
   */
  void injectReceiver(DeleteNotificationBroadcastReceiver receiver);
}
