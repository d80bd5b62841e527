package com.priravik.feature.about.ui;

/** Component entry point that injects {@link AboutFragment}. */
public interface AboutScreenFragmentInjector {
  /**
   * Called by AboutScreenFragmentBase.inject(), at most once per fragment instance.
   */
  void inject(AboutFragment aboutFragment);
}
