package com.priravik.priravik.ui.fragments;

/**
 * Hilt_FioPanel casts the result of Y() to this interface before injecting.
 */
public interface FioPanelInjector {
  void inject(FioPanel fioPanel);
}
