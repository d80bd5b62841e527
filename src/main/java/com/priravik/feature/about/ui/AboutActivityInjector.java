package com.priravik.feature.about.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/** Component entry point that injects {@link AboutActivity}. */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface AboutActivityInjector {
  /**
   * Called by AboutActivityBase.inject(), at most once per activity instance.
   */
  void inject(AboutActivity aboutActivity);
}
