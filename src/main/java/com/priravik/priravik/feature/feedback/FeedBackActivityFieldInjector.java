package com.priravik.priravik.feature.feedback;

import app.analytics5.SupportTracker;

/**
 * Static setters write straight into the activity's fields, so those fields must be visible from
 * this package. A repeat call replaces the earlier value.
 */
public final class FeedBackActivityFieldInjector {
  public static void injectSupportTracker(FeedBackActivity activity, SupportTracker supportTracker) {
    activity.feedBackActivityAnalytics = supportTracker;
  }

  public static void injectTicketFactory(FeedBackActivity activity, TicketFactory ticketFactory) {
    activity.viewModelFactory = ticketFactory;
  }
}
