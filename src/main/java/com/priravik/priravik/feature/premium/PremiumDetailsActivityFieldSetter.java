package com.priravik.priravik.feature.premium;

import app.analytics5.PromoTracker;

public final class PremiumDetailsActivityFieldSetter {
  /**
   * Stores the given PromoTracker in the activity's promoCodeAnalytics field.
   */
  public static void setPromoCodeAnalytics(PremiumDetailsActivity instance, PromoTracker promoCodeAnalytics) {
    instance.promoCodeAnalytics = promoCodeAnalytics;
  }
}
