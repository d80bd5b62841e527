package com.priravik.priravik.ui.fragments;

/**
 * Hilt_GenderPanel casts the result of Y() to this interface before injecting.
 */
public interface GenderPanelInjector {
  void inject(GenderPanel genderPanel);
}
