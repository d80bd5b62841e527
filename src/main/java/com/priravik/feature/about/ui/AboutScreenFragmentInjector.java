package com.priravik.feature.about.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Component entry point that injects {@link AboutFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface AboutScreenFragmentInjector {
  /**
   * Called by AboutScreenFragmentBase.inject(), at most once per fragment instance.
   */
  void inject(AboutFragment aboutFragment);
}
