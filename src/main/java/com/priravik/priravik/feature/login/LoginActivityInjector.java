/*
 * A Hilt entry point on ActivityComponent. HiltLoginActivity casts its generated component to this
 * interface to inject LoginActivity.
 */
package com.priravik.priravik.feature.login;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/** Members injector for {@link LoginActivity}. */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface LoginActivityInjector {
  void injectLoginActivity(LoginActivity activity);
}
