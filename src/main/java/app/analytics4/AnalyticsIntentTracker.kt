/*
 * Sends a launch intent and its deep-link flag to LaunchBridge.
 */
package app.analytics4

import android.content.Intent
import javax.inject.Inject
import app.launcher.LaunchBridge
import dagger.Lazy

/**
 * Delegates non-null intents to LaunchBridge.
 */
class AnalyticsIntentTracker @Inject constructor(
    private val analyticsRepositoryLazy: Lazy<LaunchBridge>
) {

    /**
     * The Dagger Lazy is read on the first tracked intent rather than at injection.
     */
    private val analyticsRepository by lazy { analyticsRepositoryLazy.get() }

    fun trackIntent(intent: Intent?, fromDeepLink: Boolean) {
        if (intent == null) return
        analyticsRepository.launchWith(intent, fromDeepLink)
    }
}
