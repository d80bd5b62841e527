package com.priravik.priravik.ui.fragments;

import snack.SnackHelper;

import app.language2.LanguageManager;

import core.stringmanager.StringManager;

import coil.ImageLoader;

/**
 * Setter names do not follow the fields they write. setEventHelper sets displaySnackHelper, setTracker
 * sets imageLoader, setAnalytics sets languageHandler, and setRouter sets stringManager.
 */
public final class BaseBottomSheetDialogFragmentFieldInjector {
  public static void setEventHelper(BaseBottomSheetDialogFragment instance,
      SnackHelper baseDependency) {
    instance.displaySnackHelper = baseDependency;
  }

  public static void setTracker(BaseBottomSheetDialogFragment instance,
      ImageLoader baseDependency) {
    instance.imageLoader = baseDependency;
  }

  public static void setAnalytics(BaseBottomSheetDialogFragment instance,
      LanguageManager baseDependency) {
    instance.languageHandler = baseDependency;
  }

  public static void setRouter(BaseBottomSheetDialogFragment instance,
      StringManager baseDependency) {
    instance.stringManager = baseDependency;
  }
}
