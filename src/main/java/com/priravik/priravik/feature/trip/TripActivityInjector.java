package com.priravik.priravik.feature.trip;

public interface TripActivityInjector {
  /**
   * HiltTripActivity casts the object from generatedComponent() to this type; it must implement it or inject fails.
   */
  public void inject(TripActivity tripActivity);
}
