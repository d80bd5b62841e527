package com.priravik.priravik.feature.joint_trip;

/**
 * JointTripFragmentBase.inject casts to this interface to inject a JointTripFragment.
 */
public interface JointTripDetailFragmentInjector {
  void inject(JointTripFragment fragment);
}
