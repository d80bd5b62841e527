package com.priravik.priravik.feature.splash;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Implemented by the object generatedComponent() returns; Hilt_SplashScreen casts that object to this type.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface SplashScreenInjector {
  void injectSplashScreen(SplashScreen splashScreen);
}
