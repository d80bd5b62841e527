package com.priravik.priravik.feature.trip.cancel.penalty;

/**
 * Implemented by the object generatedComponent() returns; injectOnce casts to this type, so a mismatch throws
 * ClassCastException.
 */
public interface CancelTripPenaltyInjector {
  void inject(CancelTripPenaltyActivity activity);
}
