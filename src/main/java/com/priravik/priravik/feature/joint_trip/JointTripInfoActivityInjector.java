package com.priravik.priravik.feature.joint_trip;

/**
 * JointTripInfoActivityBase.inject casts the object from generatedComponent() to this interface.
 */
public interface JointTripInfoActivityInjector {
  void inject(JointTripInfoActivity activity);
}
