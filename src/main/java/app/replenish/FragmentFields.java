/*
 * Writes the given tracker into the fragment's replenishAccountAnalytics field, replacing any
 * earlier value.
 */
package app.replenish;

import app.analytics5.ReplenishTracker;

public final class FragmentFields {
  public static void setTarget(ReplenishFragment instance, ReplenishTracker replenishAccountAnalyticsArg) {
    instance.replenishAccountAnalytics = replenishAccountAnalyticsArg;
  }
}
