package com.priravik.priravik.feature.photo;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Injects the dependencies of a {@link ViewPhotoActivity}.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ViewPhotoActivity_GeneratedInjector {
  /**
   * The object from generatedComponent() must implement this, or the cast in inject() fails.
   */
  void injectActivity(ViewPhotoActivity activity);
}
