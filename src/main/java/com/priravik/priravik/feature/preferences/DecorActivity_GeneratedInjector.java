package com.priravik.priravik.feature.preferences;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Injects the dependencies of a {@link DecorActivity}.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface DecorActivity_GeneratedInjector {
  /**
   * The object from generatedComponent() must implement this, or the cast in inject() fails.
   */
  void injectActivity(DecorActivity activity);
}
