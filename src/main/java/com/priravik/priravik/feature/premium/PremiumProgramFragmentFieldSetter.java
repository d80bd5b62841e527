/*
 * Lets code in this package assign the fragment's promoCodeAnalytics field directly; the tracker
 * is stored as given, null included, with no check.
 */
package com.priravik.priravik.feature.premium;

import app.analytics5.PromoTracker;

public final class PremiumProgramFragmentFieldSetter {
  public static void setPromoCodeAnalytics(PremiumProgramFragment instance, PromoTracker promoCodeAnalytics) {
    instance.promoCodeAnalytics = promoCodeAnalytics;
  }
}
