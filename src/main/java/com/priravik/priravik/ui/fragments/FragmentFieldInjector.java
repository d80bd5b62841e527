package com.priravik.priravik.ui.fragments;

import app.analytics5.ScreenViewModel;

import snack.SnackHelper;

/**
 * BaseFragment fields are written directly, so screenViewModel and displaySnackHelper must stay
 * non-private.
 */
public final class FragmentFieldInjector {
  public static void setViewModel(BaseFragment instance, ScreenViewModel viewModel) {
    instance.screenViewModel = viewModel;
  }

  public static void setDisplaySnackHelper(BaseFragment instance, SnackHelper snackHelper) {
    instance.displaySnackHelper = snackHelper;
  }
}
