package com.priravik.priravik.feature.login;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Members injector for {@link CodeInputFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CodeInputFragmentInjector {
  /**
   * Receives a CodeInputFragment; HiltCodeInputFragment calls it at most once per instance.
   */
  void injectCodeInputFragment(CodeInputFragment fragment);
}
