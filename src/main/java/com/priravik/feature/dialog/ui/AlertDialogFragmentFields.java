/*
 * Static setters assign AlertDialogFragment's imageLoader and stringManager directly, so a null
 * argument is stored as is and a later call overwrites the earlier value.
 */
package com.priravik.feature.dialog.ui;

import coil.ImageLoader;

import core.stringmanager.StringManager;

public final class AlertDialogFragmentFields {
  public static void setTracker(AlertDialogFragment instance, ImageLoader tracker) {
    instance.imageLoader = tracker;
  }

  public static void setCallback(AlertDialogFragment instance, StringManager callback) {
    instance.stringManager = callback;
  }
}
