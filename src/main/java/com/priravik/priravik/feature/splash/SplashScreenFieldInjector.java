/*
 * Static setters that store each dependency directly in a SplashScreen field, one method per
 * field. The fields must be visible from this package, and each value, null included, is stored as
 * passed.
 */
package com.priravik.priravik.feature.splash;

import app.analytics5.ActivityNavigator;
import push.dialog.DismissPushDialogUseCase;

public final class SplashScreenFieldInjector {
  public static void injectDismissPushDialogUseCase(SplashScreen instance, DismissPushDialogUseCase dismissPushDialogUseCase) {
    instance.dismissPushDialogUseCase = dismissPushDialogUseCase;
  }

  public static void injectSplashPresenter(SplashScreen instance, SplashPresenterImpl splashPresenter) {
    instance.splashPresenter = splashPresenter;
  }

  public static void injectSplashScreenAnalytics(SplashScreen instance, ActivityNavigator splashScreenAnalytics) {
    instance.splashScreenAnalytics = splashScreenAnalytics;
  }
}
