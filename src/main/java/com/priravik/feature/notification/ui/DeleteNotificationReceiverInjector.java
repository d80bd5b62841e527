package com.priravik.feature.notification.ui;

public interface DeleteNotificationReceiverInjector {
  /**
   * HiltDeleteNotificationReceiver casts the object from Wc.e_2.a(context) to this type, so it
   * must implement it.
   */
  void injectReceiver(DeleteNotificationBroadcastReceiver receiver);
}
