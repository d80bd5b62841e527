/*
 * JointTripInfoFragmentBase.inject casts the fragment component to this entry point and passes it
 * a ResultsJointTripFragment.
 */
package com.priravik.priravik.feature.joint_trip;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface JointTripFragmentInjector {
  void inject(ResultsJointTripFragment fragment);
}
