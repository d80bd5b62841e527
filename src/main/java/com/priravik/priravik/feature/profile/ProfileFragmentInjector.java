package com.priravik.priravik.feature.profile;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The object returned by generatedComponent() is cast to this type in ProfileFragmentHiltBase.inject().
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ProfileFragmentInjector {
  void injectFragment(ProfileFragment fragment);
}
