/*
 * Assigns the given ScreenCallbacks to the personal-info fragment's analytics field, with no null
 * check.
 */
package com.priravik.priravik.feature.calsavo;

import app.analytics5.ScreenCallbacks;

public final class PersonalInfoFragmentFieldInjector {
  public static void setPersonalInfoField(CreateCalsavoPersonalInfoFragment fragment,
      ScreenCallbacks analytics) {
    fragment.analytics = analytics;
  }
}
