package com.priravik.priravik.ui.fragments;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Hilt_RadioButtonListPanel casts its component to this interface before injecting.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface RadioButtonListPanelInjector {
  void inject(RadioButtonListPanel radioButtonListPanel);
}
