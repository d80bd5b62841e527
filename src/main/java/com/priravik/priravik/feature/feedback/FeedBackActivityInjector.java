package com.priravik.priravik.feature.feedback;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * FeedBackActivityBase.inject casts the object from generatedComponent() to this interface.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface FeedBackActivityInjector {
  void inject(FeedBackActivity activity);
}
