package com.priravik.priravik.feature.joint_trip;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * JointTripInfoActivityBase.inject casts the object from generatedComponent() to this interface.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface JointTripInfoActivityInjector {
  void inject(JointTripInfoActivity activity);
}
