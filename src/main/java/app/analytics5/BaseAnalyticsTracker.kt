/*
 * Implements AnalyticsTracker with an empty body, holding the NavigationListener passed to its
 * constructor.
 */
package app.analytics5

import app.events2.NavigationListener

class BaseAnalyticsTracker(private val analytics: NavigationListener) : AnalyticsTracker {
}
