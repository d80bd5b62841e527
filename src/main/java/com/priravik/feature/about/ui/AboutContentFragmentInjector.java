package com.priravik.feature.about.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Component entry point that injects {@link AboutContentFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface AboutContentFragmentInjector {
  /**
   * Called by AboutContentFragmentBase.inject(), at most once per fragment instance.
   */
  void inject(AboutContentFragment aboutContentFragment);
}
