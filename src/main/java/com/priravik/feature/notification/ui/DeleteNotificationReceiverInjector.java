package com.priravik.feature.notification.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface DeleteNotificationReceiverInjector {
  /**
   * HiltDeleteNotificationReceiver casts the object from BroadcastReceiverComponentManager.generatedComponent(context) to this type, so it
   * must implement it.
   */
  void injectReceiver(DeleteNotificationBroadcastReceiver receiver);
}
