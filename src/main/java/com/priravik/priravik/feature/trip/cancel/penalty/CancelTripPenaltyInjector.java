package com.priravik.priravik.feature.trip.cancel.penalty;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Implemented by the object generatedComponent() returns; injectOnce casts to this type, so a mismatch throws
 * ClassCastException.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface CancelTripPenaltyInjector {
  void inject(CancelTripPenaltyActivity activity);
}
