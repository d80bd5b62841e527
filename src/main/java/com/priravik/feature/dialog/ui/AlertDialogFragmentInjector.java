package com.priravik.feature.dialog.ui;

public interface AlertDialogFragmentInjector {
  /**
   * HiltAlertDialogFragment.inject casts the result of Y() to this type, so that object must
   * implement it.
   */
  void injectFragment(AlertDialogFragment alertDialogFragment);
}
