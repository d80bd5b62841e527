/*
 * Assigns the given ScreenCallbacks to the confirm-code fragment's analytics field, with no null
 * check.
 */
package com.priravik.priravik.feature.calsavo;

import app.analytics5.ScreenCallbacks;

public final class ConfirmCodeFragmentFieldInjector {
  public static void setConfirmCodeField(CreateCalsavoConfirmCodeFragment fragment,
      ScreenCallbacks analytics) {
    fragment.analytics = analytics;
  }
}
