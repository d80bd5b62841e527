package com.priravik.priravik.feature.trip;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface TripActivityInjector {
  /**
   * HiltTripActivity casts the object from generatedComponent() to this type; it must implement it or inject fails.
   */
  public void inject(TripActivity tripActivity);
}
