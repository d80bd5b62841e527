package com.priravik.priravik.feature.feedback;

/**
 * FeedBackActivityBase.inject casts the object from generatedComponent() to this interface.
 */
public interface FeedBackActivityInjector {
  void inject(FeedBackActivity activity);
}
