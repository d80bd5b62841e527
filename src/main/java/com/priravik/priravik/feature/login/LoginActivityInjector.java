package com.priravik.priravik.feature.login;

/** Members injector for {@link CodeInputFragment}. */
public interface LoginActivityInjector {
  /**
   * Receives a CodeInputFragment; HiltLoginFragmentA calls it at most once per instance.
   */
  void injectLoginFragmentOwner(CodeInputFragment fragment);
}
