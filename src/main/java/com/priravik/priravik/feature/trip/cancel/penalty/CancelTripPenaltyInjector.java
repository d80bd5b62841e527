package com.priravik.priravik.feature.trip.cancel.penalty;

/**
 * Implemented by the object Y() returns; injectOnce casts to this type, so a mismatch throws
 * ClassCastException.
 */
public interface CancelTripPenaltyInjector {
  void inject(CancelTripPenaltyActivity activity);
}
