package com.priravik.priravik.feature.profile.required;

public interface RequiredProfileFragmentInjector {
  /**
   * The object returned by generatedComponent() is cast to this type in RequiredProfileFragmentHiltBase.inject().
   */
  void injectFragment(RequiredProfileFragment fragment);
}
