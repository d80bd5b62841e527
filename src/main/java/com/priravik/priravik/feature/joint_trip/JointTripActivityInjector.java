package com.priravik.priravik.feature.joint_trip;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * JointTripActivityBase.inject casts the object from generatedComponent() to this interface.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface JointTripActivityInjector {
  void inject(JointTripActivity activity);
}
