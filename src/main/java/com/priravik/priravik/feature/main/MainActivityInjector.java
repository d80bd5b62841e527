package com.priravik.priravik.feature.main;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/** Members injector for {@link MainActivityV2}. */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface MainActivityInjector {
  /**
   * HiltMainActivity calls this at most once per activity, guarded by injected.
   */
  void injectMainActivity(MainActivityV2 activity);
}
