/*
 * Lets injection code set NotificationActionActivity's members from outside the class; each static
 * method takes the instance and one value and writes one field, so calling a setter twice keeps
 * only the last value. The activity obtains each use case by calling get on its Lazy, which
 * resolves it on first use.
 */
package com.priravik.feature.notification.ui;

import dagger.Lazy;

import app.push2.DeletePushMessageByUuidUseCase;
import app.push2.GetPushMessageByUuidUseCase;
import app.push2.PushMessageStatusUseCase;

import app.vendor.VendorInfo;

/**
 * Direct assignments with no checks. setNavigator writes buildConfiguration, and the three
 * provider setters store their Lazy wrappers as given, not resolved.
 */
public final class NotificationActionActivityFields {
  public static void setNavigator(NotificationActionActivity instance,
      VendorInfo navigator) {
    // The VendorInfo value lands in buildConfiguration.
    instance.buildConfiguration = navigator;
  }

  public static void setStatsProvider(NotificationActionActivity instance,
      Lazy<DeletePushMessageByUuidUseCase> statsProvider) {
    instance.deletePushMessageByUuidUseCase = statsProvider;
  }

  public static void setRepositoryProvider(NotificationActionActivity instance,
      Lazy<GetPushMessageByUuidUseCase> repositoryProvider) {
    instance.getPushMessageByUuidUseCase = repositoryProvider;
  }

  public static void setSettingsProvider(NotificationActionActivity instance,
      Lazy<PushMessageStatusUseCase> settingsProvider) {
    instance.setPushMessageStatusUseCase = settingsProvider;
  }
}
