package com.priravik.priravik.feature.login;

/** Members injector for {@link LoginPhoneFragment}. */
public interface LoginFragmentInjector {
  /**
   * HiltLoginFragmentB calls this at most once per fragment instance, guarded by injected13.
   */
  void injectLoginPhoneFragment(LoginPhoneFragment fragment);
}
