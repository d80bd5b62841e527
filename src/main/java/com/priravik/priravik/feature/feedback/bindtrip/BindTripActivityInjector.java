package com.priravik.priravik.feature.feedback.bindtrip;

/**
 * BindTripActivityBase.inject casts the object from generatedComponent() to this interface.
 */
public interface BindTripActivityInjector {
  void inject(BindTripActivity activity);
}
