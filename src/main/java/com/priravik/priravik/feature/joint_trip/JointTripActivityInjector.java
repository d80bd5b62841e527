package com.priravik.priravik.feature.joint_trip;

/**
 * JointTripActivityBase.inject casts the object from generatedComponent() to this interface.
 */
public interface JointTripActivityInjector {
  void inject(JointTripActivity activity);
}
