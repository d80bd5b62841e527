package com.priravik.feature.notification.ui;

import me.N_2;

import app.push2.GetPushMessageByUuidUseCase;

import sound.SoundManager;

/**
 * Direct assignments with no checks. setAnalyticsProvider writes notificationsProvider, and
 * setLogger writes coroutineScope.
 */
public final class DeleteNotificationReceiverFields {
  public static void setRepositoryProvider(DeleteNotificationBroadcastReceiver instance,
      Oc.a_2<GetPushMessageByUuidUseCase> repositoryProvider) {
    instance.repositoryProvider = repositoryProvider;
  }

  public static void setAnalyticsProvider(DeleteNotificationBroadcastReceiver instance,
      Oc.a_2<SoundManager> analyticsProvider) {
    instance.notificationsProvider = analyticsProvider;
  }

  public static void setLogger(DeleteNotificationBroadcastReceiver instance,
      N_2 coroutineScope) {
    instance.coroutineScope = coroutineScope;
  }
}
