package com.priravik.priravik.ui.fragments;

import snack.SnackHelper;

import app.language2.LanguageManager;

import core.stringmanager.StringManager;

import images.ImageLoader;

/**
 * Setter names do not follow the fields they write. setEventHelper sets snackHelper, setTracker
 * sets imageLoader, setAnalytics sets languageManager, and setRouter sets stringManager.
 */
public final class BaseBottomSheetDialogFragmentFieldInjector {
  public static void setEventHelper(BaseBottomSheetDialogFragment instance,
      SnackHelper baseDependency) {
    instance.snackHelper = baseDependency;
  }

  public static void setTracker(BaseBottomSheetDialogFragment instance,
      ImageLoader baseDependency) {
    instance.imageLoader = baseDependency;
  }

  public static void setAnalytics(BaseBottomSheetDialogFragment instance,
      LanguageManager baseDependency) {
    instance.languageManager = baseDependency;
  }

  public static void setRouter(BaseBottomSheetDialogFragment instance,
      StringManager baseDependency) {
    instance.stringManager = baseDependency;
  }
}
