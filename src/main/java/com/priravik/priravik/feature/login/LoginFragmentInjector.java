package com.priravik.priravik.feature.login;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Members injector for {@link LoginPhoneFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface LoginFragmentInjector {
  /**
   * HiltLoginPhoneFragment calls this at most once per fragment instance, guarded by injected.
   */
  void injectLoginPhoneFragment(LoginPhoneFragment fragment);
}
