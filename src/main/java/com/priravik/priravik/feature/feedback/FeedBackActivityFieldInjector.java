/*
 * Static setters that assign the tracker and the TicketFactory straight into FeedBackActivity
 * fields, with no null check.
 */
package com.priravik.priravik.feature.feedback;

import app.analytics5.SupportTracker;

public final class FeedBackActivityFieldInjector {
  public static void injectFeedBackActivityAnalytics(FeedBackActivity activity, SupportTracker feedBackActivityAnalytics) {
    activity.feedBackActivityAnalytics = feedBackActivityAnalytics;
  }

  public static void injectViewModelFactory(FeedBackActivity activity, TicketFactory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
