package com.priravik.priravik.feature.edittrip;

/**
 * HiltEditTripActivity.inject() casts generatedComponent() to this type, so the returned object must implement it.
 */
public interface EditTripActivityInjector {
    void inject(EditTripActivity injectedActivity);
}
