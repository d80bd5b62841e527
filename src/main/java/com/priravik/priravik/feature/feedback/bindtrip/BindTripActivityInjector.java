package com.priravik.priravik.feature.feedback.bindtrip;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * BindTripActivityBase.inject casts the object from generatedComponent() to this interface.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface BindTripActivityInjector {
  void inject(BindTripActivity activity);
}
