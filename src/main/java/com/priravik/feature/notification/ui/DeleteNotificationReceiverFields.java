/*
 * Static setters store values into DeleteNotificationBroadcastReceiver's fields by plain
 * assignment. The two Lazy handles are kept unresolved, so the use case and the SoundManager are
 * created only when the receiver calls get on them.
 */
package com.priravik.feature.notification.ui;

import dagger.Lazy;

import kotlinx.coroutines.CoroutineScope;

import app.push2.GetPushMessageByUuidUseCase;

import sound.SoundManager;

public final class DeleteNotificationReceiverFields {
  public static void setRepositoryProvider(DeleteNotificationBroadcastReceiver instance,
      Lazy<GetPushMessageByUuidUseCase> repositoryProvider) {
    instance.repositoryProvider = repositoryProvider;
  }

  public static void setAnalyticsProvider(DeleteNotificationBroadcastReceiver instance,
      Lazy<SoundManager> analyticsProvider) {
    // The SoundManager handle is written to notificationsProvider.
    instance.notificationsProvider = analyticsProvider;
  }

  public static void setLogger(DeleteNotificationBroadcastReceiver instance,
      CoroutineScope coroutineScope) {
    instance.coroutineScope = coroutineScope;
  }
}
