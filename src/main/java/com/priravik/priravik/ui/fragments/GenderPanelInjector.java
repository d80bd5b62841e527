/*
 * Entry point on FragmentComponent. Hilt_GenderPanel uses it to inject a GenderPanel once
 * attached.
 */
package com.priravik.priravik.ui.fragments;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface GenderPanelInjector {
  void inject(GenderPanel genderPanel);
}
