package com.priravik.feature.about.ui;

/** Component entry point that injects {@link AboutContentFragment}. */
public interface AboutContentFragmentInjector {
  /**
   * Called by AboutContentFragmentBase.inject(), at most once per fragment instance.
   */
  void inject(AboutContentFragment aboutContentFragment);
}
