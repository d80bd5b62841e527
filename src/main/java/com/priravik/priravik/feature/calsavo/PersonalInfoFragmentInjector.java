/*
 * Hilt entry point in the fragment component; CalsavoPersonalInfoFragmentBase casts its generated
 * component to this to inject the fragment.
 */
package com.priravik.priravik.feature.calsavo;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PersonalInfoFragmentInjector {
  void injectPersonalInfoFragment(CreateCalsavoPersonalInfoFragment createCalsavoPersonalInfoFragment);
}
