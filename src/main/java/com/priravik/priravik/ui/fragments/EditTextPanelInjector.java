package com.priravik.priravik.ui.fragments;

/**
 * Hilt_EditTextPanel casts the result of Y() to this interface before injecting.
 */
public interface EditTextPanelInjector {
  void inject(EditTextPanel editTextPanel);
}
