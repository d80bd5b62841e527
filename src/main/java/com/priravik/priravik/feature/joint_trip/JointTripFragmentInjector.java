package com.priravik.priravik.feature.joint_trip;

/**
 * JointTripInfoFragmentBase.inject casts to this interface and passes it a
 * ResultsJointTripFragment.
 */
public interface JointTripFragmentInjector {
  void inject(ResultsJointTripFragment fragment);
}
