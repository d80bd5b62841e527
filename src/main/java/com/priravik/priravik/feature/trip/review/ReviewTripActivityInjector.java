package com.priravik.priravik.feature.trip.review;

/**
 * Implemented by the object generatedComponent() returns; injectOnce casts to this type, so a mismatch throws
 * ClassCastException.
 */
public interface ReviewTripActivityInjector {
  void inject(ReviewTripActivity activity);
}
