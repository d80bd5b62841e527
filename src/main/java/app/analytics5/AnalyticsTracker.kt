package app.analytics5

/**
 * Marks an analytics tracker of this package.
 */
interface AnalyticsTracker
