package com.priravik.priravik.feature.edittrip;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * HiltEditTripActivity.inject() casts generatedComponent() to this type, so the returned object must implement it.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface EditTripActivityInjector {
    void inject(EditTripActivity injectedActivity);
}
