package com.priravik.priravik.feature.premium;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The object returned by generatedComponent() is cast to this type in PremiumProgramFragmentHiltBase.inject().
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PremiumProgramFragmentInjector {
  void injectFragment(PremiumProgramFragment fragment);
}
