package com.priravik.priravik.feature.login;

/** Members injector for {@link LoginActivity}. */
public interface LoginActivityInjectorA {
  /**
   * HiltLoginActivity calls this at most once per activity, guarded by injected.
   */
  void injectLoginActivity(LoginActivity activity);
}
