package com.priravik.feature.about.ui;

/** Component entry point that injects {@link AboutActivity}. */
public interface AboutActivityInjector {
  /**
   * Called by AboutActivityBase.inject(), at most once per activity instance.
   */
  void inject(AboutActivity aboutActivity);
}
