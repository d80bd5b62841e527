package com.priravik.priravik.feature.profile;

/**
 * The object returned by generatedComponent() is cast to this type in ProfileFragmentHiltBase.inject().
 */
public interface ProfileFragmentInjector {
  void injectFragment(ProfileFragment fragment);
}
