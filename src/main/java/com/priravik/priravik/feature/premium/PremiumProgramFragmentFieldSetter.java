package com.priravik.priravik.feature.premium;

import app.analytics5.PromoTracker;

public final class PremiumProgramFragmentFieldSetter {
  /**
   * Stores the given PromoTracker in the fragment's promoCodeAnalytics field.
   */
  public static void setFactory(PremiumProgramFragment instance, PromoTracker factory) {
    instance.promoCodeAnalytics = factory;
  }
}
