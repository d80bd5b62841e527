/*
 * Writes an ImageLoader and a StringManager into BottomSheetDialog's fields by direct assignment;
 * nothing is validated or resolved.
 */
package com.priravik.feature.dialog.ui;

import coil.ImageLoader;

import core.stringmanager.StringManager;

public final class BottomSheetDialogFields {
  public static void setTracker(BottomSheetDialog instance, ImageLoader tracker) {
    instance.imageLoader = tracker;
  }

  public static void setCallback(BottomSheetDialog instance, StringManager callback) {
    instance.stringManager = callback;
  }
}
