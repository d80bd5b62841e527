package com.priravik.priravik.feature.profile.required;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface RequiredProfileFragmentInjector {
  /**
   * The object returned by generatedComponent() is cast to this type in RequiredProfileFragmentHiltBase.inject().
   */
  void injectFragment(RequiredProfileFragment fragment);
}
