/*
 * Reports analytics as enabled exactly when the LaunchBridge, fetched from Dagger only on first
 * use, says it is ready.
 */
package app.analytics4

import app.launcher.LaunchBridge
import javax.inject.Inject
import dagger.Lazy

class AnalyticsEnabledChecker @Inject constructor(
    private val analyticsRepositoryLazy: Lazy<LaunchBridge>
) {

    private val analyticsRepository by lazy { analyticsRepositoryLazy.get() }

    fun isAnalyticsEnabled(): Boolean {
        return analyticsRepository.isReady()
    }
}
