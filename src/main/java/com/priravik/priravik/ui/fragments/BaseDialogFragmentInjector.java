package com.priravik.priravik.ui.fragments;

/**
 * Hilt_BaseDialogFragment casts the result of Y() to this interface before injecting.
 */
public interface BaseDialogFragmentInjector {
  void inject(BaseDialogFragment baseDialogFragment);
}
