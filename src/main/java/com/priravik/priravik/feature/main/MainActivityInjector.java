package com.priravik.priravik.feature.main;

/** Members injector for {@link MainActivityV2}. */
public interface MainActivityInjector {
  /**
   * HiltMainActivity calls this at most once per activity, guarded by injected.
   */
  void injectMainActivity(MainActivityV2 activity);
}
