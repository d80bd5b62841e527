package app.analytics4

import app.launcher.LaunchBridge
import dagger.Lazy

class AnalyticsEnabledChecker(
    private val analyticsRepositoryLazy: Lazy<LaunchBridge>
) {

    /**
     * LaunchBridge is resolved on first use, not at construction.
     */
    private val analyticsRepository by lazy { analyticsRepositoryLazy.get() }

    fun isAnalyticsEnabled(): Boolean {
        return analyticsRepository.isReady()
    }
}
