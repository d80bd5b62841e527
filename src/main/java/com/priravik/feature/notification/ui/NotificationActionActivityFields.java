package com.priravik.feature.notification.ui;

import app.push2.DeletePushMessageByUuidUseCase;
import app.push2.GetPushMessageByUuidUseCase;
import app.push2.PushMessageStatusUseCase;

import app.vendor.VendorInfo;

/**
 * Direct assignments with no checks. setNavigator writes buildConfiguration, and the three
 * provider setters store their Oc.a_2 wrappers as given, not resolved.
 */
public final class NotificationActionActivityFields {
  public static void setNavigator(NotificationActionActivity instance,
      VendorInfo navigator) {
    instance.buildConfiguration = navigator;
  }

  public static void setStatsProvider(NotificationActionActivity instance,
      Oc.a_2<DeletePushMessageByUuidUseCase> statsProvider) {
    instance.deletePushMessageByUuidUseCase = statsProvider;
  }

  public static void setRepositoryProvider(NotificationActionActivity instance,
      Oc.a_2<GetPushMessageByUuidUseCase> repositoryProvider) {
    instance.getPushMessageByUuidUseCase = repositoryProvider;
  }

  public static void setSettingsProvider(NotificationActionActivity instance,
      Oc.a_2<PushMessageStatusUseCase> settingsProvider) {
    instance.setPushMessageStatusUseCase = settingsProvider;
  }
}
