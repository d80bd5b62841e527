package com.priravik.priravik.feature.splash;

/**
 * Implemented by the object generatedComponent() returns; Hilt_SplashScreen casts that object to this type.
 */
public interface SplashScreenInjector {
  void injectSplashScreen(SplashScreen splashScreen);
}
