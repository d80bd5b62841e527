/*
 * Static setters assigning an AppIconManager and an AppIconController directly to a
 * DecorActivity's fields; each overwrites its field with the value passed.
 */
package com.priravik.priravik.feature.preferences;

import app.analytics5.AppIconController;

public final class DecorActivity_MembersInjector {
  public static void injectAppIconManager(DecorActivity instance, AppIconManager appIconManager) {
    instance.appIconManager = appIconManager;
  }

  public static void injectDecorAnalytics(DecorActivity instance, AppIconController decorAnalytics) {
    instance.decorAnalytics = decorAnalytics;
  }
}
